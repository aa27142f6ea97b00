package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.view.KeyEvent;

import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.ui.BaseFragment;

public final class PhoneVerifyFragment extends BaseFragment implements BnLoginBaseFragment {

    private LoginControlle loginController;

    public static PhoneVerifyFragment newInstance() {
        return new PhoneVerifyFragment();
    }

    public void setLoginController(LoginControlle loginController) {
        this.loginController = loginController;
    }

    @Override
    protected int getLayoutId() {
        throw new UnsupportedOperationException("pending: login");
    }

    @Override
    public String getFragmentTag() {
        return "phone_verify";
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
