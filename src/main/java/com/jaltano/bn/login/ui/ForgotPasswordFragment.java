/*
 * Drives the forgot-password screen, where the user enters a phone number, requests a verification
 * code and submits a new password, with the requests passed to the login controller. Small
 * listener classes hold this fragment and call onGetCodeClick or onSubmitClick, or read its
 * package-private fields. Requesting a code disables the button, and onVerifyCodeStateChanged
 * either re-enables it or starts a one-second countdown on a main-looper handler.
 * setLoginController must be called before onCreate, and onDestroy stops a running countdown.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * 忘记密码
 */
public final class ForgotPasswordFragment extends BaseFragment implements BnLoginBaseFragment, ILoginView.CountdownListener {

    /**
     * 登录链接
     */
    private ImageView loginLinkImage;

    /**
     * 关闭按钮
     */
    private ImageView closeImage;

    /**
     * 手机号
     */
    EditText phoneEditText;

    /**
     * 验证码
     */
    EditText codeEditText;

    /**
     * 获取验证码按钮
     */
    Button getCodeButton;

    /**
     * 密码
     */
    EditText passwordEditText;

    /**
     * 提交按钮
     */
    private Button submitButton;

    /**
     * 清除手机号按钮
     */
    ImageView phoneClearImage;

    /**
     * 清除密码图标
     */
    ImageView passwordClearImage;

    /**
     * 逻辑控制器
     */
    LoginControlle loginController;

    /**
     * handler
     */
    private Handler handler;

    /**
     * 窗口是否已销毁
     */
    private boolean destroyed = false;

    /**
     * 倒计时剩余时间（秒）
     */
    private int countdownSeconds = 60;

    /**
     * Creates the fragment with an empty argument bundle; the controller is supplied separately
     * through setLoginController.
     */
    public static ForgotPasswordFragment newInstance() {
        Bundle args = new Bundle();
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        // The layout resource is resolved at runtime by UIManager from BnR.e.y for the current
        // activity.
        return UIManager.getLayout(getActivity(), BnR.e.y);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This dereferences loginController, so setLoginController must already have been called
        // when the fragment is created.
        loginController.initForgotSqlEntity();
    }

    @Override
    protected final void init() {
        super.init();
        // Cleared on every init so a re-created view can run the countdown again. The handler
        // created next is bound to the main looper, so countdown updates to the button run on the
        // UI thread.
        destroyed = false;
        //初始化handler
        handler = new Handler(Looper.getMainLooper());
        //初始化控件
        loginLinkImage = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.G));
        // Each id is resolved through UIManager for the current activity, and each of these views
        // must exist in the layout from getLayoutId.
        closeImage = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.A));
        phoneEditText = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.f));
        codeEditText = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.am));
        getCodeButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.an));
        passwordEditText = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.l));
        submitButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.U));
        phoneClearImage = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.aG));
        passwordClearImage = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.aB));
        //绑定监听器
        getCodeButton.setOnClickListener(new ForgotPasswordGetCodeClickListener(ForgotPasswordFragment.this));
        // Every listener keeps this fragment and calls back into it or reads its fields when an
        // event fires, so all views must be assigned above first.
        submitButton.setOnClickListener(new ForgotPasswordSubmitClickListener(ForgotPasswordFragment.this));
        loginLinkImage.setOnClickListener(new ForgotPasswordLoginLinkClickListener(ForgotPasswordFragment.this));
        closeImage.setOnClickListener(new ForgotPasswordCloseClickListener(ForgotPasswordFragment.this));
        phoneEditText.addTextChangedListener(new ForgotPasswordPhoneTextWatcher(ForgotPasswordFragment.this));
        phoneClearImage.setOnClickListener(new ForgotPasswordPhoneClearClickListener(ForgotPasswordFragment.this));
        passwordEditText.addTextChangedListener(new ForgotPasswordPasswordTextWatcher(ForgotPasswordFragment.this));
        passwordClearImage.setOnClickListener(new ForgotPasswordPasswordClearClickListener(ForgotPasswordFragment.this));
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Repeats the view lookups that init performs against mContentView.
        loginLinkImage = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.G));
        closeImage = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.A));
        phoneEditText = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.f));
        codeEditText = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.am));
        getCodeButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.an));
        passwordEditText = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.l));
        submitButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.U));
        phoneClearImage = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.aG));
        passwordClearImage = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.aB));
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // Same wiring as init; addTextChangedListener adds a watcher rather than replacing one,
        // while setOnClickListener replaces the previous click listener.
        getCodeButton.setOnClickListener(new ForgotPasswordGetCodeClickListener(ForgotPasswordFragment.this));
        submitButton.setOnClickListener(new ForgotPasswordSubmitClickListener(ForgotPasswordFragment.this));
        loginLinkImage.setOnClickListener(new ForgotPasswordLoginLinkClickListener(ForgotPasswordFragment.this));
        closeImage.setOnClickListener(new ForgotPasswordCloseClickListener(ForgotPasswordFragment.this));
        phoneEditText.addTextChangedListener(new ForgotPasswordPhoneTextWatcher(ForgotPasswordFragment.this));
        phoneClearImage.setOnClickListener(new ForgotPasswordPhoneClearClickListener(ForgotPasswordFragment.this));
        passwordEditText.addTextChangedListener(new ForgotPasswordPasswordTextWatcher(ForgotPasswordFragment.this));
        passwordClearImage.setOnClickListener(new ForgotPasswordPasswordClearClickListener(ForgotPasswordFragment.this));
    }

    /**
     * 点击获取验证码
     */
    void onGetCodeClick() {
        // The keyboard is hidden before validation, so it closes even when the toast appears; the
        // trimmed phone number must be non-empty.
        hideKeyboard();
        if (StringUtils.isEmpty(phoneEditText.getText().toString().trim())) {
            ToastUtils.show("请输入手机号");
            return;
        }
        // Disabling the button blocks repeat requests. It becomes clickable again through
        // onVerifyCodeStateChanged with a status other than 1, or when the countdown runnable
        // reaches its reset branch.
        getCodeButton.setClickable(false);
        // Passes this fragment as its ILoginView.CountdownListener; onVerifyCodeStateChanged is
        // the method it implements for that interface.
        loginController.getVerifyFromForgot(phoneEditText.getText().toString().trim(), this);
    }

    /**
     * 隐藏软键盘
     */
    final void hideKeyboard() {
        // Hides the soft keyboard for the window token of each of the three inputs. Any Throwable,
        // such as when the fragment has no activity, is logged, so the calling click handler still
        // continues with its checks.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(codeEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    /**
     * 点击提交
     */
    void onSubmitClick() {
        // Checks phone, code and password in that order and stops at the first failure with a
        // single toast; each value is trimmed, so input of only spaces counts as empty.
        hideKeyboard();
        if (StringUtils.isEmpty(phoneEditText.getText().toString().trim())) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if (StringUtils.isEmpty(codeEditText.getText().toString().trim())) {
            ToastUtils.show("请输入验证码");
            return;
        }
        if (StringUtils.isEmpty(passwordEditText.getText().toString().trim())) {
            ToastUtils.show("请输入密码");
            return;
        }
        // The format rule lives in StringUtils.isRealPassword; the toast describes it as 6 to 14
        // digits, letters or underscores.
        if (!StringUtils.isRealPassword(passwordEditText.getText().toString().trim())) {
            ToastUtils.show("密码只能为6-14位数字、英文和下划线");
            return;
        }
        // Sends the same trimmed values that passed the checks above.
        loginController.replacePassword(phoneEditText.getText().toString().trim(), codeEditText.getText().toString().trim(), passwordEditText.getText().toString().trim());
    }

    /**
     * 设置登录逻辑控制器
     *
     * @param loginController
     */
    public final void setLoginController(LoginControlle loginController) {
        // Needed before onCreate, which calls initForgotSqlEntity on this controller; the close
        // and login-link listeners also read it.
        this.loginController = loginController;
    }

    /**
     * 倒计时的runnable
     */
    private Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs once per second on the main looper. Tracing from 60: the first run shows "59s",
            // then "58s", and so on. The run that reaches 0 shows "0s" and then falls into the
            // reset branch. Once destroyed is set, the next run resets instead of rescheduling.
            try {
                countdownSeconds--;
                getCodeButton.setText(countdownSeconds + "s");
                if (countdownSeconds > 0 && !destroyed) {
                    handler.postDelayed(this, 1000);
                } else {
                    //倒计时结束处理
                    countdownSeconds = 60;
                    getCodeButton.setClickable(true);
                    getCodeButton.setText("发送验证码");
                }
            } catch (Throwable throwable) {
                BnLog.catchLog(throwable);
            }
        }
    };

    @Override
    public final void onVerifyCodeStateChanged(int status) {
        // Status 1 starts the countdown: the button shows the current value ("60s" on a fresh
        // start) and the runnable is first posted one second later.
        if (status == 1) {
            getCodeButton.setText(countdownSeconds + "s");
            handler.postDelayed(countdownRunnable, 1000);
        } else {
            // Any other status undoes the disabling from onGetCodeClick, so the user can request
            // again.
            getCodeButton.setClickable(true);
            getCodeButton.setText("发送验证码");
        }
    }

    @Override
    public final void onDestroy() {
        // Marks the fragment destroyed and removes any pending countdown run so it no longer
        // updates the button; handler stays null if init never ran, hence the check.
        super.onDestroy();
        destroyed = true;
        if (handler != null && countdownRunnable != null) {
            try {
                handler.removeCallbacks(countdownRunnable);
            } catch (Throwable throwable) {
                BnLog.catchLog(throwable);
            }
        }
    }

    @Override
    public final String getFragmentTag() {
        // The login-link listener passes this same tag to showFragment as the screen being left.
        return "forgot_password";
    }

    @Override
    public final boolean getInterceptKey(int keyCode, KeyEvent event) {
        // Returns false for every key code and event.
        return false;
    }

    @Override
    public final Fragment getMyFragment() {
        // Returns this instance itself.
        return this;
    }
}
