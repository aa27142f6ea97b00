/*
 * Opens the exit confirmation twice. The negative button must leave the activity running, and the
 * positive one must finish it and kill the process. ShadowProcess is given a fixed pid so that the
 * kill can be checked against it.
 */
package com.jaltano.channel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import testsupport.GameHost;
import testsupport.Wait;

/** The exit confirmation: cancel keeps playing, confirm ends the game (code 27). */
@RunWith(RobolectricTestRunner.class)
public class ExitJobTest extends GameHost {

    @Test
    public void cancelKeepsTheGameAndConfirmEndsIt() {
        // The pid is fixed so that wasKilled(4321) at the end can confirm the game ended its own
        // process.
        ShadowProcess.setPid(4321);
        launchAndInit();

        activity.showExitDialog();
        AlertDialog confirm = waitForAlert();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("退出游戏"));
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the main looper for a second so that any delayed finish would already have happened
        // before the check.
        idle(1000);
        assertFalse(activity.isFinishing());

        activity.showExitDialog();
        waitForAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until("game ended", () -> activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(4321));
    }
}
