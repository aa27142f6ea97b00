/*
 * Reads a phone number, refuses a blank one with a toast, and hands it to the controller's
 * enterSendMessage, which carries the flow on. Back asks the controller to leave this page with no
 * target and style 1, the same pair the username page's back button uses. The page never handles
 * keys itself.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * Phone login: the phone number, then the verification code page.
 */
public final class PhoneLoginFragment extends BaseFragment implements BnLoginBaseFragment {

    private LoginControlle loginController;

    public static PhoneLoginFragment newInstance() {
        Bundle args = new Bundle();
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be set before the page is shown; the click handlers dereference it, so a missing
     * controller fails on the first tap.
     */
    public void setLoginController(LoginControlle loginController) {
        this.loginController = loginController;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), "bn_phone_login");
    }

    @Override
    protected void init() {
        super.init();
        final EditText phone = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), "bn_phone_input"));
        mContentView.findViewById(UIManager.getID(getActivity(), "bn_phone_next")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a number made only of spaces counts as empty and is refused.
                String number = phone.getText().toString().trim();
                if (StringUtils.isEmpty(number)) {
                    ToastUtils.show("请输入手机号");
                    return;
                }
                loginController.enterSendMessage(number);
            }
        });
        mContentView.findViewById(UIManager.getID(getActivity(), "bn_phone_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginController.showFragment("phone_login", null, 1);
            }
        });
    }

    @Override
    public String getFragmentTag() {
        return "phone_login";
    }

    @Override
    public Fragment getMyFragment() {
        return this;
    }

    @Override
    public boolean getInterceptKey(int keyCode, KeyEvent event) {
        return false;
    }
}
