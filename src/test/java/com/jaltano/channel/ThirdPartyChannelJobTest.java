package com.jaltano.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;

import com.jaltano.sdk.entity.BnSdkData;
import com.welvavio.galsaren.CyaiApplication;
import com.welvavio.gamesdk.SDKEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.AccountService;
import testsupport.GameHost;
import testsupport.Wait;

/**
 * A game built for a third-party channel: the channel's login is exchanged for an SDK account
 * (with the activation code the server asks for), verified, its pay goes to the channel and
 * stays unpaid, and logout and exit reach the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ThirdPartyChannelJobTest.ChannelBuildApplication.class)
public class ThirdPartyChannelJobTest extends GameHost {

    /** The game's application as built for the channel: its manifest names the channel's SDK. */
    public static class ChannelBuildApplication extends CyaiApplication {
        @Override
        public void onCreate() {
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName())
                    .applicationInfo.metaData.putString("BN_CHANNEL_API", "channel.ThirdPartyChannel");
            super.onCreate();
        }
    }

    @Test
    public void channelLoginPayLogoutAndExit() throws Exception {
        backend.initSettings.put("is_verify", new JSONObject().put("open", "0"));
        backend.pay.cashierSwitch = "0";
        backend.accounts.activationRequired = true;
        backend.accounts.activationCodes.add("CH-OPEN-1");
        launchAndInit();

        activity.requestLogin();
        DialogFragment activate = waitForDialog("activate_code");
        type(activate, "bnr_d_g", "CH-OPEN-1");
        click(activate, "bnr_d_o_");
        waitForMessage(SDKEvent.OnLoginSuccess);
        AccountService.Account account = backend.accounts.accountByUid(BnSdkData.getInstance().getChannelLoginEntity().getUid());
        assertTrue(account.openid.startsWith("tp_"));
        assertEquals("extra:bn&sid:" + account.session, activity.getAccountInfo());

        activity.getSDKBridge().onLoginRsp(new JSONObject().put("accessToken", "game-server-token").toString());
        waitForMessage("IcebirdRspSuccess");

        activity.requestPay("role-7", "order-1", "gem60", 60, "六十钻石", 3, "cp-ch-1", "info", "钻石", "att", "6", "act", "gem");
        waitForMessage(SDKEvent.OnPayFailure);
        assertTrue(gameMessages().contains(SDKEvent.OnPayFailure + ":未支付"));
        assertEquals("cp-ch-1", backend.pay.orders.values().iterator().next().get("cp_order_id"));

        activity.requestLogout();
        waitForMessage(SDKEvent.OnLogoutSuccess);

        activity.showExitDialog();
        Wait.until("game ended", () -> activity.isFinishing());
    }
}
