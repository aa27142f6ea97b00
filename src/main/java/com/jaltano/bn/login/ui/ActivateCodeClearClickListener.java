/*
 * Empties the activation-code input on a tap of the clear icon, after which the text watcher sees
 * zero length and hides that icon.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

/**
 * 清除按钮点击监听器
 *
 */
final class ActivateCodeClearClickListener implements View.OnClickListener {

    private ActivateCodeFragment fragment;

    ActivateCodeClearClickListener(ActivateCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.codeEditText.setText("");
    }
}
