package com.jaltano.bn.login.ui;

import com.jaltano.sdk.entity.SqlDataEntity;

/**
 * Told when the login dialog ends: code 0 logged in (with the account), 2 cancelled.
 */
public interface LoginDismissListener {
    void dismiss(SqlDataEntity entity, int code, String msg);
}
