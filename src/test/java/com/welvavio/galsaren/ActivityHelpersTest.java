/*
 * Checks the activity's helpers after a plain launch. These are integer and string manifest
 * meta-data lookups with their results for a missing key, link launching when no activity can
 * handle the link, the ids the SDK bridge reports, and the auto-lock secure setting written to 1
 * and back to 0.
 */
package com.welvavio.galsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.GameHost;

/** The activity's helpers for the game: manifest values, links without a handler, SDK ids. */
@RunWith(RobolectricTestRunner.class)
public class ActivityHelpersTest extends GameHost {

    @Test
    public void metaDataLinksIdsAndLockSetting() throws Exception {
        launch();

        assertEquals(5000001, activity.getAppMetaData("YH_TTAD_APPID"));
        // A missing key yields 0 from the integer lookup but null from the string lookup.
        assertEquals(0, activity.getAppMetaData("NO_SUCH_KEY"));
        assertEquals("game-sign-key", activity.getAppMetaStrData("YH_PAY_SIGN"));
        assertNull(activity.getAppMetaStrData("NO_SUCH_KEY"));

        // With checkActivities(true), starting an intent that no activity resolves fails instead
        // of silently succeeding, so both link helpers must report false.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(activity.startActivityByUri("mqqopensdkapi://bizAgent/qm/qr?url=x"));
        assertFalse(activity.joinQQGroup("abc"));

        assertEquals("1001", activity.getSDKBridge().getGameId());
        assertEquals("10001", activity.getSDKBridge().getAppId());
        assertEquals("1", activity.getSDKBridge().getSDKChannel());

        // Each call writes lock_pattern_autolock, which is read back through the same content
        // resolver.
        activity.autoLockScreen();
        assertEquals(1, Settings.Secure.getInt(activity.getContentResolver(), "lock_pattern_autolock"));
        activity.unLockScreen();
        assertEquals(0, Settings.Secure.getInt(activity.getContentResolver(), "lock_pattern_autolock"));
    }
}
