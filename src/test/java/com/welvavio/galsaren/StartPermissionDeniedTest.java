/*
 * Declines every requested permission, with grantPermissions never called, so the application
 * holds none. A denial alert with its title and a retry button must appear. Even after 2 s of
 * looper time, init has not run, the game has no OnInitSuccess and the backend never saw
 * /sdk/init.
 */
package com.welvavio.galsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;

import com.jaltano.sdk.BnR;
import com.welvavio.gamesdk.SDKEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import testsupport.GameHost;
import testsupport.Wait;

/** The user refuses the storage permission: the game stops at the denial dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartPermissionDeniedTest extends GameHost {

    @Test
    public void deniedStoragePermissionShowsTheDenialDialogAndInitWaits() {
        launch();
        Button next = view(waitForDialog("permission").getView(), BnR.d.ba);
        next.performClick();

        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        // Every entry is DENIED, not only storage, so the result array matches the length of
        // whatever was asked.
        Arrays.fill(results, DENIED);
        activity.onRequestPermissionsResult(3809, asked, results);

        Wait.until("denial dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog denial = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("获取权限失败", shadowOf(denial).getTitle().toString());
        assertTrue(denial.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().contains("重新获取"));

        // Idling 2 s gives any delayed work a chance to start init, so the negative checks below
        // are not passing only because they run early.
        idle(2000);
        assertFalse(activity.isSDKInited());
        assertFalse(received(SDKEvent.OnInitSuccess));
        assertFalse(backend.requests.contains("/sdk/init"));
    }
}
