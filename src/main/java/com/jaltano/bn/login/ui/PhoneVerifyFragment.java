/*
 * On init, shows the phone the controller holds and at once asks for a code through send, which
 * disables resend until the controller reports back through onSendResult. A result of 1 starts a
 * countdown on a main-thread handler that writes 60s down to 1s on the button a second apart, then
 * re-enables it; any other result re-enables it at once. Submit needs at least six characters from
 * VerifyView and passes them to verifyFromPhone with the message type last reported by the
 * controller. onDestroy removes the pending countdown so it stops touching the button once the
 * page is gone.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.widget.VerifyView;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * The code sent to the phone: it is asked for on entry (login, or register for a new number) and
 * may be asked again after 60 s; the six digits log in or register.
 */
public final class PhoneVerifyFragment extends BaseFragment implements BnLoginBaseFragment, ILoginView.SendMessageListener {

    private LoginControlle loginController;
    /**
     * Replaced by whatever type onSendResult reports, so submit sends the controller's type, not
     * necessarily the "smslogin" that was asked for.
     */
    private String messageType = "smslogin";
    private Button resendButton;
    private VerifyView verifyView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int countdownSeconds = 60;

    public static PhoneVerifyFragment newInstance() {
        Bundle args = new Bundle();
        PhoneVerifyFragment fragment = new PhoneVerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setLoginController(LoginControlle loginController) {
        this.loginController = loginController;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), "bn_phone_verify");
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) mContentView.findViewById(UIManager.getID(getActivity(), "bn_verify_phone")))
                .setText("验证码已发送至 " + loginController.getPhoneSqlEntity().phone);
        verifyView = (VerifyView) mContentView.findViewById(UIManager.getID(getActivity(), "bn_verify_code"));
        resendButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), "bn_verify_resend"));
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        mContentView.findViewById(UIManager.getID(getActivity(), "bn_verify_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = verifyView.getContent();
                // Only a short code is refused; longer content is passed on unchecked.
                if (code.length() < 6) {
                    ToastUtils.show("请输入6位验证码");
                    return;
                }
                loginController.verifyFromPhone(messageType, code, "");
            }
        });
        send();
    }

    /**
     * Resend is disabled before the request so a second tap cannot send again while waiting; each
     * send asks for "smslogin".
     */
    private void send() {
        resendButton.setClickable(false);
        loginController.sendMessage("smslogin", this);
    }

    @Override
    public void onSendResult(String type, int result, String msg) {
        messageType = type;
        if (result != 1) {
            resendButton.setClickable(true);
            return;
        }
        // Reset on each success so a resend restarts the full countdown instead of resuming a
        // finished one.
        countdownSeconds = 60;
        handler.post(countdown);
    }

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds > 0) {
                // Post-decrement shows the value and then lowers it: "60s", one second later
                // "59s", down to "1s". At 0 the else branch re-enables the button, so a send is
                // possible again about 60 s after it succeeded.
                resendButton.setText(countdownSeconds-- + "s");
                handler.postDelayed(this, 1000);
            } else {
                resendButton.setClickable(true);
                resendButton.setText("重新发送");
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, a pending tick would keep rescheduling itself and writing to the button
        // after the page is destroyed.
        handler.removeCallbacks(countdown);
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
