/*
 * Logs in as a quick-play guest, then answers onLoginRsp with an accessToken that differs from the
 * SDK's session. The SDK must treat this as a failed check. It logs out with OnLogoutSuccess,
 * shows a toast, never sends IcebirdRspSuccess, and clears the username in LoginSDK's login data.
 */
package com.jaltano.bn.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.welvavio.gamesdk.SDKEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.GameHost;
import testsupport.Wait;

/** Verification data that names another session is refused and the login is undone. */
@RunWith(RobolectricTestRunner.class)
public class LoginVerificationTest extends GameHost {

    @Test
    public void verificationOfAnotherSessionLogsOut() throws Exception {
        launchAndInit();
        activity.requestLogin();
        click(loginPage("main_login"), "bnr_d_k_");
        click(loginPage("register_finish"), "bnr_d_i");
        waitForMessage(SDKEvent.OnLoginSuccess);

        // Any token other than the guest's session triggers the refusal; no userId is sent with
        // it.
        activity.getSDKBridge().onLoginRsp(new JSONObject().put("accessToken", "not-this-session").toString());

        waitForMessage(SDKEvent.OnLogoutSuccess);
        Wait.until("toast", () -> "账号验证失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(received("IcebirdRspSuccess"));
        assertFalse(activity.isLogined());
        assertEquals(null, LoginSDK.getInstance().getLoginData().username);
    }
}
