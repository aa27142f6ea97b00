package com.jaltano.sdk.bnpay.model;

import com.jaltano.sdk.model.BaseModel;

import java.util.HashMap;

public class BuyModel extends BaseModel {

    public interface SwitchPayResult {
        void finish(String sw, int resultCode, String msg);
    }

    public interface OnBuyCallBack {
        void finish(int code, String msg, String cp_order_id, double price);
    }

    public void switchPay(HashMap<String, String> params, SwitchPayResult callBack) {
        throw new UnsupportedOperationException("pending: pay");
    }

    public void getOrder(HashMap<String, String> params, OnBuyCallBack callBack) {
        throw new UnsupportedOperationException("pending: pay");
    }
}
