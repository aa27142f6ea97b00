/*
 * Binds a phone to the logged-in account in two steps. The code button sends a bind code to the
 * typed number, and submit sends the number and code to bindPhone. Both trim the input, refuse
 * empty fields with a toast and show the server's message. A bind with result 1 refreshes the
 * real-name data and closes the FloatPageDialog hosting this page.
 */
package com.jaltano.bn.bnfloat.ui;

import android.view.View;
import android.widget.EditText;

import com.jaltano.bn.login.model.LoginModel;
import com.jaltano.bn.verifyname.RealNameManager;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * Binds a phone number to the logged-in account with a code sent to it.
 */
public class PhoneBindFragment extends BaseFragment {

    public static PhoneBindFragment newInstance() {
        return new PhoneBindFragment();
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), "bn_phone_bind");
    }

    @Override
    protected void init() {
        super.init();
        // The fields are read on each click, so later edits count.
        final EditText phone = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), "bn_bind_phone"));
        final EditText code = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), "bn_bind_code"));
        mContentView.findViewById(UIManager.getID(getActivity(), "bn_bind_get_code")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(phone.getText().toString().trim())) {
                    ToastUtils.show("请输入手机号");
                    return;
                }
                // "bind" is the message type passed to sendMessage for this code.
                new LoginModel().sendMessage(phone.getText().toString().trim(), "bind", new LoginModel.SendMessageCallBack() {
                    @Override
                    public void finish(int result, String msg) {
                        ToastUtils.show(msg);
                    }
                });
            }
        });
        mContentView.findViewById(UIManager.getID(getActivity(), "bn_bind_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(phone.getText().toString().trim()) || StringUtils.isEmpty(code.getText().toString().trim())) {
                    ToastUtils.show("请输入手机号和验证码");
                    return;
                }
                new LoginModel().bindPhone(phone.getText().toString().trim(), code.getText().toString().trim(), new LoginModel.SendMessageCallBack() {
                    @Override
                    public void finish(int result, String msg) {
                        ToastUtils.show(msg);
                        // Only result 1 counts as bound. Any other result leaves the page open
                        // with its message shown.
                        if (result == 1) {
                            // Real-name data is refreshed before the host closes; the host's
                            // dismiss then brings the ball back.
                            RealNameManager.getInstance().refresh();
                            FloatPageDialog.close(getActivity());
                        }
                    }
                });
            }
        });
    }
}
