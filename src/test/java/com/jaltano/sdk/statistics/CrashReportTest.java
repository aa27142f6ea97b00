/*
 * Launches and inits the game, lets an exception escape a plain thread, then calls
 * BnBugCrashUtils.init again as a next start would, and waits for that crash to reach the
 * backend's crash list. It then sends a payment error event directly and checks that it arrives
 * with its own event type and message. crashWith is the lookup both waits poll.
 */
package com.jaltano.sdk.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltano.sdk.utils.BnBugCrashUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import testsupport.GameHost;
import testsupport.Wait;

/** An exception nobody caught reaches the server on the next start; a caught one at once. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest extends GameHost {

    /**
     * Returns the first recorded crash whose msg contains the text or whose cls equals it exactly,
     * or null when none matches. The Wait conditions poll for that null to go away. The list is
     * locked while iterating, since records may be added from other threads.
     */
    private Map<String, String> crashWith(String text) {
        synchronized (backend.stats.crashes) {
            for (Map<String, String> crash : backend.stats.crashes) {
                // String.valueOf turns a missing msg into "null", so contains never throws on a
                // record without one.
                if (String.valueOf(crash.get("msg")).contains(text) || text.equals(crash.get("cls"))) {
                    return crash;
                }
            }
        }
        return null;
    }

    @Test
    public void uncaughtAndCaughtExceptionsAreReported() throws Exception {
        launchAndInit();

        Thread game = new Thread(() -> {
            throw new IllegalStateException("boom in the game thread");
        });
        game.start();
        // join returns only after the thread has died with its exception, so the uncaught case has
        // happened before init runs again.
        game.join();
        BnBugCrashUtils.init(RuntimeEnvironment.getApplication());
        Wait.until("stack uploaded", () -> crashWith("boom in the game thread") != null);
        Map<String, String> stack = crashWith("boom in the game thread");
        assertEquals("10001", stack.get("appId"));
        assertEquals("crash", stack.get("event"));

        BnBugCrashUtils.uploadPayEvent("支付-订单异常", "订单缺少金额");
        Wait.until("event uploaded", () -> crashWith("支付-订单异常") != null);
        assertEquals("aiaperr", crashWith("支付-订单异常").get("event"));
        assertTrue(crashWith("支付-订单异常").get("msg").contains("订单缺少金额"));
    }
}
