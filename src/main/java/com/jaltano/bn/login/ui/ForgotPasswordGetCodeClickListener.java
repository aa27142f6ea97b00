/*
 * Relays a tap on the get-code button to the fragment's onGetCodeClick, which checks the phone
 * number and starts the request.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

/**
 * 获取验证码按钮监听器
 *
 */
final class ForgotPasswordGetCodeClickListener implements View.OnClickListener {

    private ForgotPasswordFragment fragment;

    ForgotPasswordGetCodeClickListener(ForgotPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.onGetCodeClick();
    }
}
