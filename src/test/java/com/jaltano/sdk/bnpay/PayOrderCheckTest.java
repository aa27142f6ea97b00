/*
 * Calls BN_Platform.buy directly after a guest login. The first order holds only cp_order_id,
 * amount and notify_url, and must be answered with code 33 before any UI appears. Adding every
 * other expected key with a null value then lets the same order through to the cashier alert, and
 * its xiadan record carries an empty role id.
 */
package com.jaltano.sdk.bnpay;

import static org.junit.Assert.assertEquals;

import com.jaltano.sdk.platform.BN_Platform;
import com.jaltano.sdk.statistics.Report;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import testsupport.GameHost;
import testsupport.Wait;

/**
 * An order missing one of the keys the SDK needs is refused before anything is shown; one whose
 * role and server are left empty goes on, and is recorded with them empty.
 */
@RunWith(RobolectricTestRunner.class)
public class PayOrderCheckTest extends GameHost {

    @Test
    public void orderWithoutARequiredKeyIsRefused() throws Exception {
        launchAndInit();
        loginAsGuest();
        HashMap<String, Object> order = new HashMap<>();
        order.put("cp_order_id", "cp-9");
        order.put("amount", 6);
        order.put("notify_url", "http://127.0.0.1/notify");
        AtomicReference<String> answer = new AtomicReference<>();
        // Joins the callback's code and the msg field of its data as code:msg, so the refusal
        // reads 33 followed by its message.
        ICallback recordAnswer = (code, data) -> answer.set(code + ":" + data.optString("msg"));
        BN_Platform.getInstance().buy(activity, order, recordAnswer);
        Wait.until("pay answer", () -> answer.get() != null);
        assertEquals("33:订单参数缺失，支付失败", answer.get());

        // The keys only need to be present: null values pass the check, and the record turns the
        // null role id into an empty string.
        for (String key : new String[]{"role_id", "role_name", "role_level", "vip_level", "server_id", "server_name",
                "product_count", "product_name", "product_type", "product_id", "desc", "rate"}) {
            order.put(key, null);
        }
        BN_Platform.getInstance().buy(activity, order, recordAnswer);
        waitForAlert();
        Wait.until("order record", () -> !backend.stats.records("xiadan").isEmpty());
        Report.Order record = backend.stats.<Report.Order>records("xiadan").get(0);
        assertEquals("cp-9", record.getCpOrderId());
        assertEquals("", record.getRoleId());
    }
}
