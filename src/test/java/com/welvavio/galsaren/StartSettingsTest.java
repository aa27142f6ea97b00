/*
 * Runs under an application subclass that removes YH_PAY_SIGN from the package meta-data before
 * the base onCreate runs. Launching with permissions granted then ends in OnInitFailure. A direct
 * platform init answers code 65, and no /sdk/init request reaches the backend.
 */
package com.welvavio.galsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.jaltano.sdk.platform.BN_Platform;
import com.welvavio.gamesdk.SDKEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import prj.iyinghun.platform.sdk.manager.InitConfig;
import testsupport.GameHost;
import testsupport.Wait;

/** A build whose manifest lacks the sign key cannot init. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartSettingsTest.NoSignKeyApplication.class)
public class StartSettingsTest extends GameHost {

    /** The game's application with YH_PAY_SIGN missing from its manifest. */
    public static class NoSignKeyApplication extends CyaiApplication {
        @Override
        public void onCreate() {
            // The key is removed before super.onCreate, so anything that reads meta-data during
            // application setup already finds it gone.
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName())
                    .applicationInfo.metaData.remove("YH_PAY_SIGN");
            super.onCreate();
        }
    }

    @Test
    public void missingManifestValueAnswers65AndNoRequestIsMade() {
        grantPermissions();
        launch();
        waitForMessage(SDKEvent.OnInitFailure);
        assertFalse(activity.isSDKInited());

        // The AtomicInteger starts at 0, which the wait treats as no answer yet. It also carries
        // the code safely if the callback runs on another thread.
        AtomicInteger code = new AtomicInteger();
        BN_Platform.getInstance().init(activity, new InitConfig(BN_Platform.PORTRAIT), (c, data) -> code.set(c));
        Wait.until("init answer", () -> code.get() != 0);
        assertEquals(65, code.get());
        assertFalse(backend.requests.contains("/sdk/init"));
    }
}
