/*
 * Follows one user through a whole session: registering player01 on the username page, the game
 * confirming the login through onLoginRsp, logging out, and logging in again by typing the same
 * name and password. On the return visit the saved-account page user_login comes up first. Its
 * policy link opens a dialog where bnr_d_ay_ switches from the agreement text to the privacy text
 * and bnr_d_a_ closes it, and bn_user_other leads back to main_login. Each login must leave
 * getAccountInfo as extra:bn&sid: followed by the account's current session.
 */
package com.jaltano.bn.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.app.Fragment;
import android.widget.TextView;

import com.welvavio.gamesdk.SDKEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AccountService;
import testsupport.GameHost;
import testsupport.Wait;

/**
 * Username register, login verification, logout, the agreement and a typed login, as the game
 * and user do them.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends GameHost {

    @Test
    public void registerVerifyLogoutThenLogInWithTheUsername() throws Exception {
        launchAndInit();
        activity.requestLogin();

        click(loginPage("main_login"), "bnr_d_m_");
        Fragment usernamePage = loginPage("username_login");
        type(usernamePage, "bn_username_input", "player01");
        type(usernamePage, "bn_password_input", "secret_01");
        click(usernamePage, "bn_username_register");

        waitForMessage(SDKEvent.OnLoginSuccess);
        AccountService.Account account = backend.accounts.account("player01");
        assertTrue(activity.isLogined());
        assertEquals("extra:bn&sid:" + account.session, activity.getAccountInfo());
        // Waits for the login dialog to close, so that the verification below runs with no login
        // UI on screen.
        Wait.until("dialog closed", () -> dialog("login_dialog") == null);

        // Feeds back the session and userId the backend issued, so the check matches and
        // IcebirdRspSuccess is sent to the game.
        activity.getSDKBridge().onLoginRsp(new JSONObject()
                .put("accessToken", account.session).put("userId", account.userId).toString());
        waitForMessage("IcebirdRspSuccess");

        activity.requestLogout();
        waitForMessage(SDKEvent.OnLogoutSuccess);
        assertFalse(activity.isLogined());
        assertNull(activity.getAccountInfo());

        // Old game messages are dropped so the next waitForMessage cannot match the first login's
        // success.
        com.unity3d.player.UnityPlayer.messages.clear();
        activity.requestLogin();
        // After a logout the saved account is offered on user_login instead of main_login.
        Fragment saved = loginPage("user_login");
        click(saved, "bn_user_policy");
        DialogFragment policy = waitForDialog("policy");
        assertEquals("用户协议", text(policy, "bnr_d_b"));
        assertTrue(text(policy, "bnr_d_f_").startsWith("用户协议"));
        click(policy, "bnr_d_ay_");
        assertEquals("隐私政策", text(policy, "bnr_d_b"));
        assertTrue(text(policy, "bnr_d_f_").startsWith("隐私政策"));
        click(policy, "bnr_d_a_");
        Wait.until("policy closed", () -> dialog("policy") == null);
        click(saved, "bn_user_other");
        click(loginPage("main_login"), "bnr_d_m_");
        usernamePage = loginPage("username_login");
        type(usernamePage, "bn_username_input", "player01");
        type(usernamePage, "bn_password_input", "secret_01");
        click(usernamePage, "bn_username_login");

        waitForMessage(SDKEvent.OnLoginSuccess);
        assertEquals("extra:bn&sid:" + backend.accounts.account("player01").session, activity.getAccountInfo());
    }

    /**
     * Finds a view by name inside the page's view tree and reads its text. Callers also pass
     * DialogFragments, which are Fragments.
     */
    private String text(Fragment page, String name) {
        return ((TextView) view(page.getView(), name)).getText().toString();
    }
}
