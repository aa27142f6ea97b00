/*
 * Puts a board entry (status 1, board_type 0) into the backend's init answer and launches with
 * permissions already granted. The notice dialog must show the board message and hold init back
 * until its positive button is clicked, after which init succeeds and the game is told.
 */
package com.welvavio.galsaren;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.welvavio.gamesdk.SDKEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.GameHost;
import testsupport.Wait;

/** A notice shows during init; once read, init goes on. */
@RunWith(RobolectricTestRunner.class)
public class StartNoticeTest extends GameHost {

    @Test
    public void noticeShowsAndInitGoesOnAfterIt() throws Exception {
        backend.initSettings.put("board", new JSONObject()
                .put("status", "1").put("msg", "今晚十点停服维护").put("board_type", "0"));
        grantPermissions();
        launch();

        AlertDialog notice = (AlertDialog) waitForDialog("board_dialog").getDialog();
        assertTrue(shadowOf(notice).getMessage().toString().contains("今晚十点停服维护"));
        // Init still pending while the notice shows proves that the notice comes before init
        // finishes.
        assertFalse(activity.isSDKInited());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Wait.until("init", () -> activity.isSDKInited());
        waitForMessage(SDKEvent.OnInitSuccess);
    }
}
