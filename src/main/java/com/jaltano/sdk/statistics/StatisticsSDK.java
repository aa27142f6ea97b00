/*
 * Entry point for statistics, shared process-wide. init creates the kick, online-time and period
 * helpers once, giving the time and period helpers the same lifeid from TimeUtil.unixTime, and the
 * other methods forward to them. Forwarding methods do nothing before init, since each checks its
 * helper for null. Kick calls are further gated on BnSdkStateManager's kickState, and the one-off
 * uploads build a new NewStatisticsModel per call.
 */
package com.jaltano.sdk.statistics;

import com.jaltano.sdk.statistics.model.NewStatisticsModel;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;

public class StatisticsSDK {

    private StatisticsKicksHelper statisticsKicksHelper;
    private StatisticsTimeHelper statisticsTimeHelper;
    private StatisticsPeriodHelper statisticsPeriodHelper;

    /**
     * 0 until init; once it is nonzero it blocks re-creating the helpers, so a second init keeps
     * their running state.
     */
    private long lifeid;

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static StatisticsSDK statisticsSDK = new StatisticsSDK();

    public static StatisticsSDK getInstance(){
        return statisticsSDK;
    }

    private StatisticsSDK() {
    }

    /**
     * Does nothing after the first call; lifeid here is also what getLifeid returns.
     */
    public void init() {
        BnLog.d("init", "init statistics SDK");
        if (lifeid <= 0) {
            lifeid = TimeUtil.unixTime();
            statisticsKicksHelper = new StatisticsKicksHelper();
            statisticsTimeHelper = new StatisticsTimeHelper(lifeid);
            statisticsPeriodHelper = new StatisticsPeriodHelper(lifeid);
        }
    }

    /**
     * 开始踢人计时
     */
    public void startKick(String eventKey, StatisticsKicksHelper.KickResultListener kickResultListener){
        if (null != statisticsKicksHelper) {
            // Starts only when kickState is 0; the listener is set before timing starts.
            if (BnSdkStateManager.getInstance().kickState == 0) {
                statisticsKicksHelper.setOnKickResult(kickResultListener);
                statisticsKicksHelper.startTime(eventKey);
            }
        }
    }

    /**
     * 关闭踢人
     */
    public void closeKick() {
        // Runs only when kickState is nonzero, the reverse of startKick's condition.
        if (null != statisticsKicksHelper && BnSdkStateManager.getInstance().kickState != 0) {
            statisticsKicksHelper.closeKick();
        }
    }

    /**
     * 停止踢人计时
     */
    public void stopKick(){
        if (null != statisticsKicksHelper) {
            // Stops only in kickState 1 or 3, while replaceKick below acts only in 2.
            if (BnSdkStateManager.getInstance().kickState == 1
                    ||BnSdkStateManager.getInstance().kickState == 3) {
                statisticsKicksHelper.stopTime();
            }
        }
    }

    public void replaceKick() {
        if (null != statisticsKicksHelper) {
            if (BnSdkStateManager.getInstance().kickState == 2) {
                statisticsKicksHelper.replaceKick();
            }
        }
    }

    /**
     * 开始在线计时
     */
    public void startTime(String lockUid){
        BnLog.d("StatisticsSDK", "startTime, the uid: " + lockUid);
        if (null != statisticsTimeHelper) {
            statisticsTimeHelper.startTime(lockUid);
        }
    }

    /**
     * 停止计时，自动上传在线时长
     */
    public void endTime(String lockUid) {
        BnLog.d("StatisticsSDK", "endTime, the uid: " + lockUid);
        if (null != statisticsTimeHelper) {
            statisticsTimeHelper.endTime(lockUid);
        }
    }

    /**
     * type 0 starts timing; type 1 uploads the current stretch and starts a new one; other values
     * do nothing.
     */
    public void uploadTime(int type, String lockUid) {
        BnLog.d("StatisticsSDK", "uploadTime");
        if (null != statisticsTimeHelper) {
            statisticsTimeHelper.uploadTime(type, lockUid);
        }
    }

    /**
     * 重试上传在线时长
     */
    public void retryTime(){
        BnLog.d("StatisticsSDK", "retryTime");
        if (statisticsTimeHelper != null) {
            statisticsTimeHelper.retry();
        }
    }

    /**
     * 重启周期上传
     */
    public void reStartPeriod() {
        BnLog.d("StatisticsSDK", "reStartPeriod");
        if (statisticsPeriodHelper != null) {
            statisticsPeriodHelper.reStart();
        }
    }

    /**
     * 周期上传暂停
     */
    public void stopPeriod() {
        BnLog.d("StatisticsSDK", "stopPeriod");
        if (statisticsPeriodHelper != null) {
            statisticsPeriodHelper.stop();
        }
    }

    /**
     * 周期上传关闭
     */
    public void closePeriod() {
        BnLog.d("StatisticsSDK", "closePeriod");
        if (statisticsPeriodHelper != null) {
            statisticsPeriodHelper.close();
        }
    }

    /**
     * Uploads on every call, unlike entryGame.
     */
    public void openGame() {
        BnLog.d("StatisticsSDK", "openGame");
        uploadOpenGame();
    }

    public void entryGame() {
        BnLog.d("StatisticsSDK", "entryGame");
        // Once uploadStartResult is true, entry is no longer uploaded; this class never sets that
        // flag.
        if (!BnSdkStateManager.getInstance().uploadStartResult) {
            uploadEntryGame();

        }
    }

    public void uploadOpenGame() {
        NewStatisticsModel model = new NewStatisticsModel();
        model.uploadOpenGame();
    }

    public void uploadEntryGame() {
        NewStatisticsModel model = new NewStatisticsModel();
        model.uploadStartGame();
    }

    public void initRoleInfo(HashMap<String, Object> userInfo, String lockUid) {
        NewStatisticsModel model = new NewStatisticsModel();
        model.uploadRoleInfo(userInfo, lockUid);
    }

    public void uploadOrder(HashMap<String, String> extInfo) {
        NewStatisticsModel model = new NewStatisticsModel();
        model.uploadOrder(extInfo);
    }

    /**
     * Calling this while a period runs closes it first inside start. The listener only logs, and
     * onTick stays empty because the helper never calls it.
     */
    public void startPeriod() {
        if (null != statisticsPeriodHelper) {
            statisticsPeriodHelper.start(new StatisticsPeriodHelper.PeriodListener() {
                @Override
                public void onTick() {
                }

                @Override
                public void onStart() {
                    BnLog.d("StatisticsSDK", "upload period start");
                }

                @Override
                public void onRestart() {
                    BnLog.d("StatisticsSDK", "upload period reStart");
                }

                @Override
                public void onStop() {
                    BnLog.d("StatisticsSDK", "upload period stop");
                }

                @Override
                public void onEnd() {
                    BnLog.d("StatisticsSDK", "upload period end");
                }
            });
        }
    }

    public long getLifeid() {
        return lifeid;
    }
}
