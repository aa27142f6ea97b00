/*
 * Closes the activation-code dialog on a cancel tap: it calls the fragment's onClose first, then
 * calls cancel on the dismiss listener if one is set.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

/**
 * 取消按钮点击监听器
 *
 */
final class ActivateCodeCancelClickListener implements View.OnClickListener {

    private ActivateCodeFragment fragment;

    ActivateCodeCancelClickListener(ActivateCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.onClose();
        if (fragment.dismissListener != null) {
            fragment.dismissListener.cancel();
        }
    }
}
