/*
 * init fills the fields from the controller's user account. It wires login, register, forgot and
 * back to controller calls, passing the trimmed field text and an empty activation code. Register
 * also requires StringUtils.isRealPassword, while login only needs both fields non-empty. onResume
 * picks up an account left by the forgot-password page and clears it in the controller so it is
 * handled once, then fills it in. If that account asks for an activation code, onResume shows the
 * code dialog and logs in again with the code entered.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * Username and password: log in, register, or reset a forgotten password by phone. Filled in
 * with the account of a failed auto login or of a password just reset.
 */
public final class UsernameLoginFragment extends BaseFragment implements BnLoginBaseFragment {

    private LoginControlle loginController;
    private EditText usernameEdit;
    private EditText passwordEdit;

    public static UsernameLoginFragment newInstance() {
        Bundle args = new Bundle();
        UsernameLoginFragment fragment = new UsernameLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setLoginController(LoginControlle loginController) {
        this.loginController = loginController;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), "bn_username_login");
    }

    @Override
    protected void init() {
        super.init();
        usernameEdit = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), "bn_username_input"));
        passwordEdit = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), "bn_password_input"));
        // fill ignores a null account and any account whose type is not "0", so for those the
        // fields stay blank.
        fill(loginController.getUserSqlEntity());
        mContentView.findViewById(UIManager.getID(getActivity(), "bn_username_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput(false)) {
                    loginController.loginFromUsername(text(usernameEdit), text(passwordEdit), "");
                }
            }
        });
        mContentView.findViewById(UIManager.getID(getActivity(), "bn_username_register")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput(true)) {
                    loginController.registerFromUsername(text(usernameEdit), text(passwordEdit), "");
                }
            }
        });
        mContentView.findViewById(UIManager.getID(getActivity(), "bn_username_forgot")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginController.showFragment("username_login", "forgot_password", 0);
            }
        });
        mContentView.findViewById(UIManager.getID(getActivity(), "bn_username_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginController.showFragment("username_login", null, 1);
            }
        });
    }

    /** Back from a password reset: the new account, and its activation code when one is asked. */
    @Override
    public void onResume() {
        super.onResume();
        final SqlDataEntity reset = loginController.getForgotSqlEntity();
        if (reset == null) {
            return;
        }
        // Cleared before use, so a later resume, such as after the activation dialog closes,
        // neither fills the fields nor prompts again.
        loginController.initForgotSqlEntity();
        fill(reset);
        // Only needActivateCode == 1 opens the dialog, and it shows the account's msg; any other
        // value just leaves the fields filled in.
        if (reset.needActivateCode == 1) {
            loginController.showActivateCodeFragment(reset.msg, new ActivateCodeDismissListener() {
                @Override
                protected void dismiss(String code) {
                    // Uses the username and password of the reset account as captured, not the
                    // current text of the fields.
                    loginController.loginFromUsername(reset.username, reset.password, code);
                }
            });
        }
    }

    private void fill(SqlDataEntity account) {
        // Only type "0" accounts are written into the fields.
        if (account != null && "0".equals(account.type)) {
            usernameEdit.setText(account.username);
            passwordEdit.setText(account.password);
        }
    }

    /**
     * Trimming applies both to the checks and to what is sent, so surrounding spaces never reach
     * the controller.
     */
    private static String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    /**
     * Checks run in order (username, password, then the format rule only when registering), and
     * the first failure shows its toast and stops. Login skips the format rule.
     */
    private boolean checkInput(boolean register) {
        if (StringUtils.isEmpty(text(usernameEdit))) {
            ToastUtils.show("请输入账号");
            return false;
        }
        if (StringUtils.isEmpty(text(passwordEdit))) {
            ToastUtils.show("请输入密码");
            return false;
        }
        if (register && !StringUtils.isRealPassword(text(passwordEdit))) {
            ToastUtils.show("密码只能为6-14位数字、英文和下划线");
            return false;
        }
        return true;
    }

    @Override
    public String getFragmentTag() {
        return "username_login";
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
