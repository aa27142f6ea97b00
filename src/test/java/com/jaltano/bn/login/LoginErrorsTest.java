/*
 * Puts one login dialog through three outcomes. A submit without a password is stopped on the
 * client with a toast. A wrong password reaches the backend and comes back as login_error_dialog.
 * Cancelling the dialog sends OnLoginCancel to the game. After each step the activity must still
 * report that it is not logged in.
 */
package com.jaltano.bn.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;

import com.welvavio.gamesdk.SDKEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.GameHost;
import testsupport.Wait;

/** What the login dialog refuses, what the server refuses, and a cancel. */
@RunWith(RobolectricTestRunner.class)
public class LoginErrorsTest extends GameHost {

    @Test
    public void emptyFieldWrongPasswordAndCancel() {
        launchAndInit();
        activity.requestLogin();
        click(loginPage("main_login"), "bnr_d_m_");
        Fragment usernamePage = loginPage("username_login");

        // The request count is taken before the first submit; comparing it afterwards proves the
        // empty password was refused without any call to the backend.
        int requests = backend.requests.size();
        type(usernamePage, "bn_username_input", "nobody");
        click(usernamePage, "bn_username_login");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, backend.requests.size());

        type(usernamePage, "bn_password_input", "wrong_pass");
        click(usernamePage, "bn_username_login");
        AlertDialog error = (AlertDialog) waitForDialog("login_error_dialog").getDialog();
        assertEquals("账号或密码错误", shadowOf(error).getMessage().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(activity.isLogined());

        // Cancelling the outer login_dialog itself, not pressing one of its buttons, is what must
        // raise OnLoginCancel and close it.
        dialog("login_dialog").getDialog().cancel();
        waitForMessage(SDKEvent.OnLoginCancel);
        Wait.until("dialog closed", () -> dialog("login_dialog") == null);
        assertFalse(activity.isLogined());
    }
}
