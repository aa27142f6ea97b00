/*
 * Takes a guest with no real name through the real-name flow. getUserInfo first reports state 0,
 * and a pay request is then stopped by a gate alert whose cancel fails the payment. showRealName
 * opens a form that refuses an empty name and an ID the backend rejects, then accepts a corrected
 * ID. A second showRealName answers at once with IcebirdPassRealName, and getUserInfo then reports
 * state 1. The answers list records the code each bridge callback receives, in call order.
 */
package com.jaltano.bn.verifyname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.jaltano.sdk.entity.BnSdkData;
import com.welvavio.gamesdk.SDKEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.AccountService;
import testsupport.GameHost;
import testsupport.Wait;

/**
 * A user without a real name: the pay gate asks for one, the dialog refuses empty fields and a
 * malformed ID number, verifies, and then says the user already is verified.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameJobTest extends GameHost {

    @Test
    public void gateDialogVerifyAndUserState() throws Exception {
        launchAndInit();
        loginAsGuest();
        // The backend account is found by the uid the SDK holds after the guest login, so its
        // realName can be checked after verification.
        AccountService.Account account = backend.accounts.accountByUid(
                BnSdkData.getInstance().getChannelLoginEntity().getUid());

        List<Integer> answers = new ArrayList<>();
        activity.getSDKBridge().getUserInfo(activity, (code, data) -> answers.add(code));
        waitForMessage("IcebirdGetUserInfoSuccess");
        assertTrue(gameMessages().contains("IcebirdGetUserInfoSuccess:0"));
        // The getUserInfo callback gets code 1 even though the user is not yet real-named; the
        // state itself travels in the game message.
        assertEquals(Arrays.asList(1), answers);

        activity.requestPay("role-7", "order-1", "gem60", 60, "六十钻石", 3, "cp-1", "info", "钻石", "att", "6", "act", "gem");
        AlertDialog gate = waitForAlert();
        view(gate.getWindow().getDecorView(), "bn_rn_cancel").performClick();
        waitForMessage(SDKEvent.OnPayFailure);
        assertTrue(gameMessages().contains(SDKEvent.OnPayFailure + ":根据国家规定，实名认证后才能充值"));

        activity.getSDKBridge().showRealName(activity, null);
        View form = waitForAlert().getWindow().getDecorView();
        view(form, "bn_rn_submit").performClick();
        Wait.until("empty name refused", () -> "请输入真实姓名".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) view(form, "bn_rn_name")).setText("张三");
        ((EditText) view(form, "bn_rn_id")).setText("110105194912310021");
        // The first ID differs from the accepted one only in its last character. It is refused
        // with a toast, and IcebirdRealNameSuccess stays unsent.
        view(form, "bn_rn_submit").performClick();
        Wait.until("refused", () -> "实名认证失败，请核对姓名和身份证号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(received("IcebirdRealNameSuccess"));

        ((EditText) view(form, "bn_rn_id")).setText("11010519491231002X");
        view(form, "bn_rn_submit").performClick();
        waitForMessage("IcebirdRealNameSuccess");
        assertEquals("张三", account.realName);

        activity.getSDKBridge().showRealName(activity, (code, data) -> answers.add(code));
        waitForMessage("IcebirdPassRealName");
        // The callback of the second showRealName gets 2, for a user who is already verified,
        // after the 1 from getUserInfo.
        assertEquals(Arrays.asList(1, 2), answers);

        activity.getSDKBridge().getUserInfo(activity, null);
        Wait.until("real-named state", () -> gameMessages().contains("IcebirdGetUserInfoSuccess:1"));
    }
}
