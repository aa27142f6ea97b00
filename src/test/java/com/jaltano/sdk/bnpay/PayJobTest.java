/*
 * Tests the game's pay path against the fake backend with is_verify closed. A pay request before
 * any login is refused with a message. After a guest login the game confirms the login and pays
 * from inside the onLoginRsp callback. The cashier alert shows the product and price, and
 * submitting leaves the order unpaid while its creation is recorded under xiadan. Setting
 * PayVendor's static paid flag by reflection makes the next cashier submit end in OnPaySuccess and
 * a paid order.
 */
package com.jaltano.sdk.bnpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.jaltano.sdk.platform.BN_Platform;
import com.jaltano.sdk.statistics.Report;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.unity3d.player.UnityPlayer;
import com.welvavio.gamesdk.SDKEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import billing.PayVendor;
import testsupport.GameHost;

/**
 * The game's pay: refused before login, then the SDK's cashier answers unpaid, or paid once the
 * payment vendor pays.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest extends GameHost {

    /**
     * Every call uses the same role, product and amount, and only the cp order id changes, so each
     * backend order and record can be told apart.
     */
    private void requestPay(String cpOrderId) {
        activity.requestPay("role-7", "order-1", "gem60", 60, "六十钻石", 3, cpOrderId, "info", "钻石", "att", "6", "act", "gem");
    }

    @Test
    public void payBeforeLoginIsRefusedThenTheCashierAnswersUnpaidOrPaid() throws Exception {
        // With is_verify closed, the pay request goes straight to the cashier instead of the
        // real-name gate seen in RealNameJobTest.
        backend.initSettings.put("is_verify", new JSONObject().put("open", "0"));
        launchAndInit();

        requestPay("cp-1");
        waitForMessage(SDKEvent.OnPayFailure);
        assertTrue(gameMessages().contains(SDKEvent.OnPayFailure + ":当前未登录，无法支付"));

        activity.requestLogin();
        click(loginPage("main_login"), "bnr_d_k_");
        click(loginPage("register_finish"), "bnr_d_i");
        waitForMessage(SDKEvent.OnLoginSuccess);
        // Cleared so that the OnPayFailure awaited next is the cashier's, not the pre-login
        // refusal still in the list.
        UnityPlayer.messages.clear();
        // The game pays from inside the answer that its login is verified.
        BN_Platform.getInstance().onLoginRsp(new JSONObject().put("accessToken", activity.getSDKBridge().getSid()).toString(),
                (code, data) -> requestPay("cp-2"));
        AlertDialog cashier = waitForAlert();
        assertEquals("六十钻石", ((TextView) view(cashier.getWindow().getDecorView(), "bn_pay_product")).getText().toString());
        assertEquals("¥6", ((TextView) view(cashier.getWindow().getDecorView(), "bn_pay_amount")).getText().toString());
        view(cashier.getWindow().getDecorView(), "bn_pay_submit").performClick();
        waitForMessage(SDKEvent.OnPayFailure);
        assertTrue(gameMessages().contains(SDKEvent.OnPayFailure + ":未支付"));
        // The first order on the backend is cp-2's, since the pre-login request was refused before
        // it created one.
        Map<String, String> order = backend.pay.orders.values().iterator().next();
        assertEquals("cp-2", order.get("cp_order_id"));
        assertEquals("6", order.get("price"));
        assertEquals("unpaid", order.get("status"));
        Report.Order record = backend.stats.<Report.Order>records("xiadan").get(0);
        assertEquals("cp-2", record.getCpOrderId());
        assertEquals(6, record.getAmount());
        assertEquals("role-7", record.getRoleId());

        // paid is a private static field on PayVendor. Forcing it to true makes the vendor pay the
        // next cashier submit.
        java.lang.reflect.Field paid = PayVendor.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(null, true);
        activity.getSDKBridge().icebirdPay("cp-3", "role-7", "骑士", 10, 2, 3, "三服", 30, 1, "三百钻石", "钻石", 300,
                "三百钻石", 10, "http://127.0.0.1/notify");
        view(waitForAlert().getWindow().getDecorView(), "bn_pay_submit").performClick();
        waitForMessage(SDKEvent.OnPaySuccess);
        // The order is looked up by the bn order id the SDK stored for the latest pay, which here
        // is cp-3's.
        assertEquals("paid", backend.pay.orders.get(BnSdkStateManager.getInstance().getBn_order_id()).get("status"));
    }
}
