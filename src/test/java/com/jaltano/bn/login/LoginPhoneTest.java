/*
 * Registers a new phone number with the SMS code the backend records for it. After a logout, it
 * resets that account's password through forgot_password with a fresh code and checks the login
 * that follows. The backend's smsCode lookup is how the test reads each code the client asked for;
 * polling it waits out the asynchronous send.
 */
package com.jaltano.bn.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.EditText;

import com.jaltano.sdk.ui.widget.VerifyView;
import com.unity3d.player.UnityPlayer;
import com.welvavio.gamesdk.SDKEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AccountService;
import testsupport.GameHost;
import testsupport.Wait;

/** A new phone number registers with its code; later its password is reset by phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginPhoneTest extends GameHost {

    private static final String PHONE = "13800138000";

    @Test
    public void phoneCodeRegistersThenForgotPasswordLogsInWithTheNewOne() {
        launchAndInit();
        activity.requestLogin();
        click(loginPage("main_login"), "bnr_d_l_");
        Fragment phonePage = loginPage("phone_login");
        type(phonePage, "bn_phone_input", PHONE);
        click(phonePage, "bn_phone_next");

        Fragment verify = loginPage("phone_verify");
        Wait.until("sms code", () -> backend.accounts.smsCode(PHONE) != null);
        // VerifyView exposes its text field through getInputView, and the code fetched from the
        // backend is set there directly.
        VerifyView code = view(verify.getView(), "bn_verify_code");
        ((EditText) code.getInputView()).setText(backend.accounts.smsCode(PHONE));
        click(verify, "bn_verify_submit");

        waitForMessage(SDKEvent.OnLoginSuccess);
        AccountService.Account account = backend.accounts.account(PHONE);
        assertEquals("extra:bn&sid:" + account.session, activity.getAccountInfo());

        activity.requestLogout();
        waitForMessage(SDKEvent.OnLogoutSuccess);
        UnityPlayer.messages.clear();
        activity.requestLogin();
        // bn_user_other leaves the saved-account page for main_login, whose username path offers
        // the forgot-password link.
        click(loginPage("user_login"), "bn_user_other");
        click(loginPage("main_login"), "bnr_d_m_");
        click(loginPage("username_login"), "bn_username_forgot");

        Fragment forgot = loginPage("forgot_password");
        type(forgot, "bnr_d_f", PHONE);
        click(forgot, "bnr_d_an");
        // Waits until the backend holds a code for the number, then types that code into the reset
        // form along with the new password.
        Wait.until("reset code", () -> backend.accounts.smsCode(PHONE) != null);
        type(forgot, "bnr_d_am", backend.accounts.smsCode(PHONE));
        type(forgot, "bnr_d_l", "newpass_9");
        click(forgot, "bnr_d_u_");

        waitForMessage(SDKEvent.OnLoginSuccess);
        // The stored hash is the md5 of the password followed by the password's own md5; for
        // newpass_9 that is md5(newpass_9 + md5(newpass_9)), computed with the SDK's HashUtils.
        assertEquals(md5("newpass_9" + md5("newpass_9")), account.md5password);
        assertTrue(activity.isLogined());
    }

    private static String md5(String text) {
        return com.jaltano.sdk.utils.HashUtils.md5(text);
    }
}
