/*
 * Switches to the username-login screen through the login controller, passing this fragment's own
 * "forgot_password" tag as the screen being left.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

/**
 * 登录链接按钮监听器
 *
 */
final class ForgotPasswordLoginLinkClickListener implements View.OnClickListener {

    private ForgotPasswordFragment fragment;

    ForgotPasswordLoginLinkClickListener(ForgotPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.loginController.showFragment("forgot_password", "username_login", 1);
    }
}
