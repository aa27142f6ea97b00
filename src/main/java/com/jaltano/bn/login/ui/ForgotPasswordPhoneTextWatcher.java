/*
 * Keeps the phone clear icon in step with the phone input. After every edit the icon is made
 * visible if the field holds any character, and is set to GONE when it is empty, so it then takes
 * no layout space. Only afterTextChanged acts.
 */
package com.jaltano.bn.login.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 手机号文本监听器
 *
 */
final class ForgotPasswordPhoneTextWatcher implements TextWatcher {

    private ForgotPasswordFragment fragment;

    ForgotPasswordPhoneTextWatcher(ForgotPasswordFragment fragment) {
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
        if (fragment.phoneEditText.getText().length() > 0) {
            fragment.phoneClearImage.setVisibility(View.VISIBLE);
        } else {
            fragment.phoneClearImage.setVisibility(View.GONE);
        }
    }
}
