package com.jaltano.bn.verifyname;

import android.content.Context;

import java.util.HashMap;

public class PayRealNameVerifier {

    public interface PayRealNameListener {
        void onResult(int result, String msg);
    }

    public PayRealNameVerifier(Context context, HashMap<String, String> orderData) {
    }

    public void setListener(PayRealNameListener listener) {
        throw new UnsupportedOperationException("pending: pay");
    }

    public void verify(int verifyType) {
        throw new UnsupportedOperationException("pending: pay");
    }
}
