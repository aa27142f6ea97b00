/*
 * Checks quick play from start to finish. bnr_d_k_ on main_login creates a guest account on the
 * backend, register_finish shows it, and bnr_d_i ends in OnLoginSuccess with the session the
 * activity reports. A second requestLogin then succeeds without opening login_dialog, so the
 * account saved on the first run is reused.
 */
package com.jaltano.bn.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.welvavio.gamesdk.SDKEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AccountService;
import testsupport.GameHost;
import testsupport.Wait;

/** Quick play makes a guest account, shows it, and the saved account logs in by itself next time. */
@RunWith(RobolectricTestRunner.class)
public class LoginGuestTest extends GameHost {

    @Test
    public void guestRegistersSeesItsAccountAndIsLoggedInAutomaticallyNextTime() {
        launchAndInit();
        activity.requestLogin();
        click(loginPage("main_login"), "bnr_d_k_");

        Fragment finish = loginPage("register_finish");
        // The account text is filled only after the registration answer arrives, so the test polls
        // until it is non-empty before reading it.
        Wait.until("account shown", () -> ((TextView) view(finish.getView(), "bnr_d_j")).length() > 0);
        String shown = ((TextView) view(finish.getView(), "bnr_d_j")).getText().toString();
        // Strips the label and keeps the first trimmed line, so a text made of the label, then
        // g123, a newline and a password line yields g123.
        String username = shown.replace("账号：", "").split("\n")[0].trim();
        AccountService.Account account = backend.accounts.account(username);
        assertTrue("guest " + username + " registered", account != null);
        click(finish, "bnr_d_i");

        waitForMessage(SDKEvent.OnLoginSuccess);
        assertEquals("extra:bn&sid:" + account.session, activity.getAccountInfo());

        // Cleared so that the wait below matches the automatic login's OnLoginSuccess, not the one
        // left over from the first login.
        UnityPlayer.messages.clear();
        activity.requestLogin();
        waitForMessage(SDKEvent.OnLoginSuccess);
        assertEquals("extra:bn&sid:" + account.session, activity.getAccountInfo());
        assertEquals(null, dialog("login_dialog"));
    }
}
