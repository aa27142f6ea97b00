/*
 * Passes a real name and ID number to BN_Platform.updateUserInfo after a guest login. It checks
 * that RealNameManager then reports the user as real-named under that name, and that getUserInfo
 * afterwards sends IcebirdGetUserInfoSuccess with state 1.
 */
package com.jaltano.bn.verifyname;

import static org.junit.Assert.assertEquals;

import com.jaltano.sdk.platform.BN_Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import testsupport.GameHost;
import testsupport.Wait;

/** A real name the game already holds is saved for the account. */
@RunWith(RobolectricTestRunner.class)
public class GameSuppliedRealNameTest extends GameHost {

    @Test
    public void updateUserInfoSavesTheGamesRealName() throws Exception {
        launchAndInit();
        loginAsGuest();
        HashMap<String, Object> info = new HashMap<>();
        info.put("real_name", "李四");
        info.put("real_id", "440308199901010012");
        BN_Platform.getInstance().updateUserInfo(activity, info);

        // The save runs asynchronously, so the manager is polled until it reports a real name.
        Wait.until("saved", () -> RealNameManager.getInstance().isRealName());
        assertEquals("李四", RealNameManager.getInstance().getRealName());
        activity.getSDKBridge().getUserInfo(activity, null);
        Wait.until("real-named state", () -> gameMessages().contains("IcebirdGetUserInfoSuccess:1"));
    }
}
