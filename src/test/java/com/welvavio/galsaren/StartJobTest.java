/*
 * Follows a first launch with no permissions granted. Init must still be pending, and the tips
 * dialog lists one row. Tapping its button raises the system request, which the test answers as
 * all granted through onRequestPermissionsResult with request code 3809. Init then completes, the
 * game gets OnInitSuccess and no OnInitFailure, and the backend has seen /sdk/init.
 */
package com.welvavio.galsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.widget.Button;
import android.widget.ListView;

import com.jaltano.sdk.BnR;
import com.welvavio.gamesdk.SDKEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.GameHost;
import testsupport.Wait;

/** A new user starts the game: permission tips, the system request, init, the game is told. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest extends GameHost {

    @Test
    public void newUserGoesThroughThePermissionsAndInitSucceeds() {
        launch();
        assertFalse(activity.isSDKInited());

        DialogFragment tips = waitForDialog("permission");
        ListView rows = view(tips.getView(), BnR.d.bf);
        assertEquals(1, rows.getAdapter().getCount());
        Button next = view(tips.getView(), BnR.d.ba);
        next.performClick();

        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains("android.permission.WRITE_EXTERNAL_STORAGE"));
        // Besides the result array, the permissions are granted in the application too, so any
        // later permission check by the SDK also finds them held.
        grantPermissions();
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, GRANTED);
        activity.onRequestPermissionsResult(3809, asked, results);

        // Init runs only after the permission result, so the wait covers the backend round trip.
        Wait.until("init", () -> activity.isSDKInited());
        waitForMessage(SDKEvent.OnInitSuccess);
        assertTrue(backend.requests.contains("/sdk/init"));
        assertFalse(received(SDKEvent.OnInitFailure));
    }
}
