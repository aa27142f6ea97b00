/*
 * Sends the three pay requests, each a signed POST built by orderParams, and turns each JSON
 * answer into plain callback values through text. switchPay reduces the server's "sw" to 1 or 0,
 * getOrder also records the new SDK order id in BnSdkStateManager for BnPaySDK to read, and
 * getOrderStatus passes the status string through.
 */
package com.jaltano.sdk.bnpay.model;

import com.google.gson.JsonObject;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.model.BaseModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.utils.BnSdkStateManager;

import java.util.HashMap;

/**
 * The pay requests: which way to pay, the SDK order, and its status. Signed form POSTs with the
 * game's order and the account; answers arrive on the main thread.
 */
public class BuyModel extends BaseModel {

    public interface SwitchPayResult {
        void finish(String sw, int resultCode, String msg);
    }

    public interface OnBuyCallBack {
        void finish(int code, String msg, String cp_order_id, double price);
    }

    public interface OrderStatusCallBack {
        void finish(int code, String msg, String status);
    }

    /**
     * Order matters here: the game's order fields come after the common ones and may overwrite
     * them, user_id comes after both and always wins, and sign is computed last over all the
     * others, so it is not part of its own input. After BnSdkData.loginOut the login entity is
     * new, so user_id is null.
     */
    private static HashMap<String, Object> orderParams(HashMap<String, String> order) {
        HashMap<String, Object> params = commonParams();
        params.putAll(order);
        params.put("user_id", BnSdkData.getInstance().getChannelLoginEntity().getUid());
        params.put("sign", getSign(params));
        return params;
    }

    /**
     * Returns "" when the answer has no body, lacks the key or holds JSON null there, so callers
     * never see null.
     */
    private static String text(JsonObject content, String key) {
        return content != null && content.has(key) && !content.get(key).isJsonNull() ? content.get(key).getAsString() : "";
    }

    /** 1 when the server sends this order to the SDK's cashier ("sw" = "1"). */
    public void switchPay(HashMap<String, String> params, final SwitchPayResult callBack) {
        new BnHttpHelper.Builder().build().doPost(BnConstant.PAY_SWITCH_URL, orderParams(params), new HttpCallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject content, int code, String msg) {
                String sw = text(content, "sw");
                // Only "1" maps to 1; "0", "" or any other value gives 0.
                callBack.finish(sw, "1".equals(sw) ? 1 : 0, msg);
            }

            @Override
            public void onError(JsonObject content, int code, String msg) {
                callBack.finish(text(content, "sw"), code, msg);
            }
        });
    }

    /** Creates the SDK order of the game's order; its id is kept as the current order. */
    public void getOrder(HashMap<String, String> params, final OnBuyCallBack callBack) {
        new BnHttpHelper.Builder().build().doPost(BnConstant.ORDER_URL, orderParams(params), new HttpCallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject content, int code, String msg) {
                // Stored before the callback runs; a missing order_id stores "" and replaces the
                // previous id.
                BnSdkStateManager.getInstance().setBn_order_id(text(content, "order_id"));
                String price = text(content, "price");
                // A missing price gives 0; a non-numeric one makes Double.parseDouble throw inside
                // this callback.
                callBack.finish(code, msg, text(content, "cp_order_id"), price.isEmpty() ? 0 : Double.parseDouble(price));
            }

            @Override
            public void onError(JsonObject content, int code, String msg) {
                // On error the stored order id is left unchanged, and the callback gets an empty
                // game order id and a price of 0.
                callBack.finish(code, msg, "", 0);
            }
        });
    }

    /** The SDK order's status at the server: "paid" or "unpaid". */
    public void getOrderStatus(String orderId, final OrderStatusCallBack callBack) {
        HashMap<String, String> order = new HashMap<>();
        order.put("order_id", orderId);
        new BnHttpHelper.Builder().build().doPost(BnConstant.ORDER_STATUS_URL, orderParams(order), new HttpCallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject content, int code, String msg) {
                callBack.finish(code, msg, text(content, "status"));
            }

            @Override
            public void onError(JsonObject content, int code, String msg) {
                callBack.finish(code, msg, "");
            }
        });
    }
}
