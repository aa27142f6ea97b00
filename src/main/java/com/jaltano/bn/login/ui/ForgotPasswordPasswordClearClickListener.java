/*
 * Empties the password input when its clear icon is tapped; the password text watcher then hides
 * that icon again.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

/**
 * 清除密码文本图标点击监听器
 *
 */
final class ForgotPasswordPasswordClearClickListener implements View.OnClickListener {

    private ForgotPasswordFragment fragment;

    ForgotPasswordPasswordClearClickListener(ForgotPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.passwordEditText.setText("");
    }
}
