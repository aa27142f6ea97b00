/*
 * Forwards a tap on the close icon to the fragment's login controller, which must have been set
 * before the tap.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

/**
 * 关闭按钮监听器
 *
 */
final class ForgotPasswordCloseClickListener implements View.OnClickListener {

    private ForgotPasswordFragment fragment;

    ForgotPasswordCloseClickListener(ForgotPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.loginController.close();
    }
}
