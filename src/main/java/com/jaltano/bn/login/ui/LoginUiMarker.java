/*
 * An empty interface: implementing it adds a supertype but no methods.
 */
package com.jaltano.bn.login.ui;

public interface LoginUiMarker {
}
