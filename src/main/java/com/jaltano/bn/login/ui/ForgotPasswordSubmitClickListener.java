/*
 * Relays a tap on the submit button to the fragment's onSubmitClick, which checks every field
 * before calling the controller.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

/**
 * 提交按钮监听器
 *
 */
final class ForgotPasswordSubmitClickListener implements View.OnClickListener {

    private ForgotPasswordFragment fragment;

    ForgotPasswordSubmitClickListener(ForgotPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.onSubmitClick();
    }
}
