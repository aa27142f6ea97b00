package com.jaltano.bn.verifyname;

import android.app.Activity;
import android.content.Context;

import com.jaltano.sdk.callback.ShowRealNameCallBack;
import com.jaltano.sdk.statistics.BnLog;

import java.util.HashMap;

/**
 * The real-name gate of a pay (verify mode 2, or 3 for the newer rules): a real-named account may
 * pay (1); any other is asked to verify first, and may pay once it has.
 */
public class PayRealNameVerifier {

    public interface PayRealNameListener {
        void onResult(int result, String msg);
    }

    private final Context context;
    private final HashMap<String, String> orderData;
    private PayRealNameListener listener;

    public PayRealNameVerifier(Context context, HashMap<String, String> orderData) {
        this.context = context;
        this.orderData = orderData;
    }

    public void setListener(PayRealNameListener listener) {
        this.listener = listener;
    }

    public void verify(int verifyType) {
        BnLog.d("PayRealNameVerifier", "verify " + verifyType + " for order " + orderData.get("cp_order_id"));
        if (RealNameManager.getInstance().isRealName()) {
            listener.onResult(1, "");
            return;
        }
        RealNameDialogManager.getInstance().showDialog((Activity) context, new ShowRealNameCallBack() {
            @Override
            public void result(int code, String msg) {
                if (code == 1 || code == 2) {
                    listener.onResult(1, msg);
                } else {
                    listener.onResult(0, "根据国家规定，实名认证后才能充值");
                }
            }
        });
    }
}
