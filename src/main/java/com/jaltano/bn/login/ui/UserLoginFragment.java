package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.view.KeyEvent;

import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.ui.BaseFragment;

public final class UserLoginFragment extends BaseFragment implements BnLoginBaseFragment {

    private LoginControlle loginController;

    public static UserLoginFragment newInstance() {
        return new UserLoginFragment();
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
        return "user_login";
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
