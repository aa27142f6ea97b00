/*
 * Empties the phone input when its clear icon is tapped; the phone text watcher then sees an empty
 * field and hides the icon.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

/**
 * 清除手机号文本图标点击监听器
 */
final class ForgotPasswordPhoneClearClickListener implements View.OnClickListener {

    private ForgotPasswordFragment fragment;

    ForgotPasswordPhoneClearClickListener(ForgotPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.phoneEditText.setText("");
    }
}
