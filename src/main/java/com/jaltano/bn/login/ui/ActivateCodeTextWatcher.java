/*
 * Toggles the clear icon as the activation code changes. After each edit it shows the icon when
 * the input holds at least one character, and sets it to GONE when the input is empty, so it then
 * takes no layout space. The before and during callbacks do nothing.
 */
package com.jaltano.bn.login.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 文本监听器
 *
 */
final class ActivateCodeTextWatcher implements TextWatcher {

    private ActivateCodeFragment fragment;

    ActivateCodeTextWatcher(ActivateCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (fragment.codeEditText.getText().length() > 0) {
            fragment.clearImage.setVisibility(View.VISIBLE);
        } else {
            fragment.clearImage.setVisibility(View.GONE);
        }
    }
}
