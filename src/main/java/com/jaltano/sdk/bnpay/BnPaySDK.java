/*
 * Runs a payment from the cashier dialog to a result code. pay shows the order, and the submit
 * button leads to startPay, which creates the SDK order through BuyModel and hands its id and
 * price to PayVendor; checkPaid then asks the server for the order's status. The order id travels
 * through BnSdkStateManager, where getOrder stores it before its callback runs.
 */
package com.jaltano.sdk.bnpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltano.sdk.bnpay.model.BuyModel;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.UIManager;

import java.util.HashMap;

import billing.PayVendor;

/**
 * The SDK's cashier on the pay Activity: shows the order; paying creates the SDK order, hands it
 * to the payment vendor and then asks the server whether the order is paid (32) or not (33).
 */
public class BnPaySDK {

    public interface OnPayResultListener {
        void finish(int code, String msg);
    }

    private static final BnPaySDK instance = new BnPaySDK();

    public static BnPaySDK getInstance() {
        return instance;
    }

    public void pay(final HashMap<String, String> params, final OnPayResultListener listener) {
        // payContext must already hold an Activity; the cast fails for any other Context, and the
        // dialog needs an Activity window.
        final Activity activity = (Activity) BnSdkStateManager.getInstance().payContext;
        View cashier = LayoutInflater.from(activity).inflate(UIManager.getLayout(activity, "bn_pay_cashier"), null);
        ((TextView) cashier.findViewById(UIManager.getID(activity, "bn_pay_product"))).setText(params.get("product_name"));
        ((TextView) cashier.findViewById(UIManager.getID(activity, "bn_pay_amount"))).setText("¥" + params.get("amount"));
        // Not cancelable, so the back key cannot close the dialog and the listener is answered
        // only through the submit or cancel button.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(cashier).setCancelable(false).create();
        cashier.findViewById(UIManager.getID(activity, "bn_pay_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startPay(activity, params, listener);
            }
        });
        cashier.findViewById(UIManager.getID(activity, "bn_pay_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.finish(33, "支付取消");
            }
        });
        dialog.show();
    }

    private void startPay(final Activity activity, HashMap<String, String> params, final OnPayResultListener listener) {
        BnLoadingDialog.getInstance().show(activity, "正在创建订单");
        new BuyModel().getOrder(params, new BuyModel.OnBuyCallBack() {
            @Override
            public void finish(int code, String msg, String cpOrderId, double price) {
                BnLoadingDialog.getInstance().dismiss();
                // Any code other than 1 ends the payment as 33 with the server's message, and no
                // vendor is called.
                if (code != 1) {
                    listener.finish(33, msg);
                    return;
                }
                // getOrder stores the new order id in BnSdkStateManager before calling this
                // callback, so the id read here is the one just created.
                final String orderId = BnSdkStateManager.getInstance().getBn_order_id();
                PayVendor.pay(activity, orderId, (int) price, new PayVendor.Result() {
                    @Override
                    public void onResult(boolean paid, String vendorMsg) {
                        BnLog.d("BnPaySDK", "vendor result of " + orderId + ": " + vendorMsg);
                        // Whatever the vendor reports, the result comes from the server's status,
                        // so a vendor success on an order the server still marks unpaid ends as
                        // 33.
                        checkPaid(orderId, listener);
                    }
                });
            }
        });
    }

    private void checkPaid(String orderId, final OnPayResultListener listener) {
        new BuyModel().getOrderStatus(orderId, new BuyModel.OrderStatusCallBack() {
            @Override
            public void finish(int code, String msg, String status) {
                // Only the exact status "paid" counts; the empty status BuyModel passes on a
                // request error also ends as 33.
                if ("paid".equals(status)) {
                    listener.finish(32, "支付成功");
                } else {
                    listener.finish(33, "未支付");
                }
            }
        });
    }
}
