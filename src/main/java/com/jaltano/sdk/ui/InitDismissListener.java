package com.jaltano.sdk.ui;

/**
 * Told when a dialog closes.
 */
public interface InitDismissListener {
    void dismiss();
}
