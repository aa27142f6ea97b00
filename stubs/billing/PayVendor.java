package billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the payment vendor behind the SDK's cashier (a billing service). No money moves
 * here: the vendor answers that the order was not paid. Only when it is set to pay does it send
 * the backend its paid notice for the order ("/vendor/notify"), as the vendor's server would.
 */
public class PayVendor {

    public interface Result {
        void onResult(boolean paid, String msg);
    }

    private static boolean paid = false;

    public static void pay(Context context, String orderId, int amount, final Result result) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (!paid) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    result.onResult(false, "未支付");
                }
            });
            return;
        }
        Request notice = new Request.Builder()
                .url(System.getProperty("bn.server.url", "http://127.0.0.1:8080") + "/vendor/notify")
                .post(new FormBody.Builder().add("order_id", orderId).add("amount", String.valueOf(amount)).build())
                .build();
        new OkHttpClient().newCall(notice).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                answer(response.isSuccessful());
                response.close();
            }

            private void answer(final boolean noticed) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        result.onResult(noticed, noticed ? "支付成功" : "支付通知失败");
                    }
                });
            }
        });
    }
}
