/*
 * Builds a plain started activity and checks that NotchUtils picks the display-cutout
 * implementation, which on Robolectric's default display reports no notch and a height of zero.
 */
package com.welvavio.notch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotchUtilsTest {

    @Test
    public void startedActivityOnApi35UsesTheDisplayCutout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        NotchBase notch = NotchUtils.getNotch(activity);

        assertTrue(notch instanceof NotchAndroidP);
        assertFalse(notch.hasNotch());
        // Exact float comparison holds here because the expected height is exactly 0.
        assertTrue(notch.notchHeight() == 0f);
    }
}
