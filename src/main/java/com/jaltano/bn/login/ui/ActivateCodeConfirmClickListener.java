/*
 * Handles the confirm tap: it reads the entered code and stops with a toast if it is empty,
 * otherwise hides the keyboard, closes the fragment and passes the code to the dismiss listener.
 */
package com.jaltano.bn.login.ui;

import android.text.TextUtils;
import android.view.View;

import com.jaltano.sdk.utils.ToastUtils;

/**
 * 确认按钮点击监听器
 *
 */
final class ActivateCodeConfirmClickListener implements View.OnClickListener {

    private ActivateCodeFragment fragment;

    ActivateCodeConfirmClickListener(ActivateCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        String code = fragment.codeEditText.getText().toString();
        // The check is on the untrimmed text, so a code of only spaces counts as non-empty and is
        // passed on as typed.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请先填写激活码");
            return;
        }
        fragment.hideKeyboard();
        fragment.onClose();
        if (fragment.dismissListener != null) {
            fragment.dismissListener.dismiss(code);
        }
    }
}
