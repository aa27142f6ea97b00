/*
 * Drives one game session against the backend and reads back each kind of statistics record in the
 * order a session produces them. After init come open and start. A guest login and three role
 * uploads give enter-game and role-up. Three minutes of looper time give a period record, and a
 * background stretch gives two duration records. Finally a second login with the same account's
 * credentials ends in a logout and a kickState of 0. Each step waits on backend.stats, because the
 * records arrive from upload threads.
 */
package com.jaltano.sdk.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltano.bn.login.model.LoginModel;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.welvavio.gamesdk.SDKEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.AccountService;
import testsupport.GameHost;
import testsupport.Wait;

/**
 * What the statistics server receives from a game session: open and start, the role entering and
 * levelling up, play periods, a background stretch's duration, and the kick of a session whose
 * account logged in elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobTest extends GameHost {

    @Test
    public void sessionRecordsRoleReportsDurationAndKick() throws Exception {
        launchAndInit();
        // The open record is read at once after init, while the start record is awaited before it
        // is read.
        Report.OpenGame open = backend.stats.<Report.OpenGame>records("open").get(0);
        assertEquals("10001", open.getAppId());
        assertEquals("bn_official", open.getCommonInfo().getChannel());
        Wait.until("start record", () -> !backend.stats.records("start").isEmpty());
        assertEquals("com.galsaren.bingniaozf.wjymx", backend.stats.<Report.StartGame>records("start").get(0).getPackageName());
        assertTrue(BnSdkStateManager.getInstance().uploadStartResult);

        loginAsGuest();
        String uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
        // Upload types 1, 2 and 3 carry the same role and only the third raises the level from 10
        // to 11. So the enter-game record must show 10 and the role-up record 11.
        activity.getSDKBridge().BNUploadRoleInfo(1, "acc", "r1", "骑士", 10, 2, 7, "七服", 100, "公会", 1700000000);
        activity.getSDKBridge().BNUploadRoleInfo(2, "acc", "r1", "骑士", 10, 2, 7, "七服", 100, "公会", 1700000000);
        activity.getSDKBridge().BNUploadRoleInfo(3, "acc", "r1", "骑士", 11, 2, 7, "七服", 100, "公会", 1700000000);
        Wait.until("role records", () -> !backend.stats.records("game").isEmpty() && !backend.stats.records("roleup").isEmpty());
        Report.RoleInfo entered = backend.stats.<Report.EnterGame>records("game").get(0).getRoleInfo();
        assertEquals("r1", entered.getRoleId());
        assertEquals("骑士", entered.getRoleName());
        assertEquals(10, entered.getRoleLevel());
        assertEquals("7", entered.getServerId());
        assertEquals(uid, entered.getUid());
        assertEquals(11, backend.stats.<Report.RoleUpdate>records("roleup").get(0).getRoleInfo().getRoleLevel());

        // Advances the main looper's clock by 181000 ms, one second past three minutes, so that
        // the period record becomes due.
        idle(3 * 60 * 1000 + 1000);
        Wait.until("period record", () -> !backend.stats.records("period").isEmpty());
        Report.Period period = backend.stats.<Report.Period>records("period").get(0);
        assertEquals(uid, period.getUid());
        assertEquals("r1", period.getRoleId());

        // A real 1.1 s sleep lets wall-clock time pass, so the first duration is at least 1
        // second, as the assertion below requires.
        Thread.sleep(1100);
        StatisticsSDK.getInstance().uploadTime(1, uid);
        Wait.until("duration record", () -> !backend.stats.records("dur").isEmpty());
        Thread.sleep(1100);
        // Pausing and stopping sends the second duration record and leaves kickState at 2.
        // Restarting and resuming then moves it to 3.
        controller.pause().stop();
        Wait.until("next stretch's duration record", () -> backend.stats.records("dur").size() == 2);
        List<Report.Duration> durations = backend.stats.records("dur");
        assertEquals(uid, durations.get(0).getUid());
        assertTrue(durations.get(0).getDuration() >= 1);
        assertEquals(uid, durations.get(1).getUid());
        assertEquals(2, BnSdkStateManager.getInstance().kickState);
        controller.restart().start().resume();
        assertEquals(3, BnSdkStateManager.getInstance().kickState);

        AccountService.Account account = backend.accounts.accountByUid(uid);
        SqlDataEntity elsewhere = new SqlDataEntity();
        elsewhere.username = account.username;
        elsewhere.md5password = account.md5password;
        // The session is captured before the second login, so the wait can see the backend replace
        // it.
        String session = account.session;
        // Logging in from a fresh LoginModel with the stored username and md5 password gives the
        // account a new session on the backend. The 61 s idle then lets the SDK's scheduled work
        // notice this, ending in OnLogoutSuccess, a toast, a logged-out activity and a kickState
        // of 0.
        new LoginModel().loginFromUser(elsewhere, (entity, code, msg) -> { });
        Wait.until("second login", () -> !session.equals(account.session));
        idle(61 * 1000);
        waitForMessage(SDKEvent.OnLogoutSuccess);
        Wait.until("kick toast", () -> "账号异常，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isLogined());
        assertEquals(0, BnSdkStateManager.getInstance().kickState);
    }
}
