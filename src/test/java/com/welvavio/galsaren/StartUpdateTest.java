/*
 * Puts a forced update (update_type 1) with a download link into the backend's init answer and
 * launches with permissions granted. The update dialog must show the link. Its negative button
 * must finish the activity and kill the process, so init never succeeds and the game never hears
 * OnInitSuccess.
 */
package com.welvavio.galsaren;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;

import com.welvavio.gamesdk.SDKEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import testsupport.GameHost;
import testsupport.Wait;

/** A forced update: the update dialog shows and closing it ends the game. */
@RunWith(RobolectricTestRunner.class)
public class StartUpdateTest extends GameHost {

    @Test
    public void forcedUpdateEndsTheGameWhenItsDialogCloses() throws Exception {
        backend.initSettings.put("update", new JSONObject()
                .put("status", "1").put("link", "http://127.0.0.1/game.apk").put("update_type", "1"));
        grantPermissions();
        launch();

        DialogFragment update = waitForDialog("updata_dialog");
        AlertDialog dialog = (AlertDialog) update.getDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("http://127.0.0.1/game.apk"));
        // The negative button is the dialog's way to close it. With update_type 1 the game does
        // not go on, as the finishing and process-kill checks confirm.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        Wait.until("game ended", () -> activity.isFinishing());
        // ShadowProcess records the kill of the current pid instead of ending the test JVM, so the
        // kill can be asserted.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(activity.isSDKInited());
        assertFalse(received(SDKEvent.OnInitSuccess));
    }
}
