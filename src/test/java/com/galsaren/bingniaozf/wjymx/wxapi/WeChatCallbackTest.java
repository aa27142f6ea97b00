/*
 * Robolectric tests that start each WeChat callback activity and check that it is finishing once
 * onCreate has run. The entry activity must also log the response it was given.
 */
package com.galsaren.bingniaozf.wjymx.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** WeChat opens the game's callback activities with its answer; each handles it and closes. */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackTest {

    @Test
    public void entryActivityHandlesAResponseAndFinishes() {
        // The response travels in the launching intent's extras, keyed by WXAPIFactory's
        // constants.
        Intent response = new Intent()
                .putExtra(WXAPIFactory.EXTRA_TYPE, 5)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2)
                .putExtra(WXAPIFactory.EXTRA_ERR_STR, "用户取消");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, response).create().get();
        assertTrue(entry.isFinishing());
        // Any BnSDK-tagged log line containing the type, code and message counts, and |= keeps a
        // match once found.
        boolean handled = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BnSDK")) {
            handled |= item.msg.contains("wechat response, type 5, code -2 用户取消");
        }
        assertTrue(handled);
    }

    @Test
    public void miniProgramResultActivityFinishes() {
        // Started with no extras at all, the mini-program activity must still finish.
        assertTrue(Robolectric.buildActivity(WXminiResultActivity.class).create().get().isFinishing());
    }
}
