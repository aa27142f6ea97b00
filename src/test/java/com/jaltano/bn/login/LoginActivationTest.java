/*
 * Drives a username registration with activation switched on in the fake backend. The test
 * launches the game, opens login and fills the username page. After registering it expects the
 * activate_code dialog. Typing the one queued code and submitting must end in OnLoginSuccess, an
 * activated account and an empty code list, so the code is used up.
 */
package com.jaltano.bn.login;

import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;

import com.welvavio.gamesdk.SDKEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.GameHost;

/** The server asks for an activation code; the code the user gives lets the registration through. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivationTest extends GameHost {

    @Test
    public void activationCodeIsAskedAndGiven() {
        // Set before any request so that the registration below is answered with the demand for an
        // activation code.
        backend.accounts.activationRequired = true;
        backend.accounts.activationCodes.add("JH-2026-OPEN");
        launchAndInit();
        activity.requestLogin();
        click(loginPage("main_login"), "bnr_d_m_");
        android.app.Fragment usernamePage = loginPage("username_login");
        type(usernamePage, "bn_username_input", "tester7");
        type(usernamePage, "bn_password_input", "tester_77");
        click(usernamePage, "bn_username_register");

        DialogFragment activate = waitForDialog("activate_code");
        type(activate, "bnr_d_g", "JH-2026-OPEN");
        click(activate, "bnr_d_o_");

        waitForMessage(SDKEvent.OnLoginSuccess);
        assertTrue(backend.accounts.account("tester7").activated);
        assertTrue(backend.accounts.activationCodes.isEmpty());
    }
}
