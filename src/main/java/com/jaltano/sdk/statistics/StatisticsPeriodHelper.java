/*
 * Counts a user's play time in seconds with a one-second tick on the main looper and saves it in
 * whole minutes per app id and uid, so a later start resumes from the saved total. start seeds the
 * count from storage and begins ticking, stop and reStart pause and resume the same in-memory
 * count, and close or over end the period. state decides which of these calls take effect. The
 * tick uploads every minute for two hours, every 30 minutes up to six, then closes.
 */
package com.jaltano.sdk.statistics;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.model.NewStatisticsModel;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class StatisticsPeriodHelper {

    public interface PeriodListener{
        void onTick();
        void onStart();
        void onRestart();
        void onStop();
        void onEnd();
    }

    private long lifeid;
    private Handler handler;
    /**
     * Tick delay in milliseconds; totalTime adds one per tick, so it counts seconds only while
     * this stays 1000.
     */
    private int timeSpace = 1000;
    private int totalTime = 0;
    private PeriodListener onPeriodListener;
    /**
     * Cleared by stop, close and over; a tick already queued then returns without counting or
     * re-posting.
     */
    private boolean underway;

    private int[] uploadPoints = {3, 5, 15, 30, 45, 60, 75, 90, 105, 120};

    private int state = 0;  // 0-initial 1-start 2-stop 3-restart 4-end

    public StatisticsPeriodHelper(long lifeid) {
        this.lifeid = lifeid;
    }

    public void start(PeriodListener onPeriodListener){
                // A second start closes the running period first, so its onEnd goes to the earlier
                // listener before the new period's onStart.
                if (underway) {
                    BnLog.d("StatisticsPeriodHelper", "重复 start");
                    close();
                }
        // onStart fires before the saved total is checked, so a user already at the cap sees
        // onStart and then onEnd from over.
        this.onPeriodListener = onPeriodListener;
        if (null != onPeriodListener) {
            onPeriodListener.onStart();
        }

                lockUid = null;
                int nativeTime = getNativeTime();
                // 360 minutes is six hours, the same cap the tick applies as 6 * 3600 seconds;
                // over is used because no tick has been posted yet.
                if (nativeTime >= 360) {
                    BnLog.d("StatisticsPeriodHelper", "native time exceed 360min");
                    over();
                    return;
                }
                // Saved minutes become seconds, e.g. 90 becomes 5400; seconds past the last whole
                // minute were never saved and start again from zero.
                totalTime = nativeTime * 60;
                underway = true;
                handler = new Handler(Looper.getMainLooper());
                state = 1;
                handler.postDelayed(runnable, timeSpace);
    }

    private String lockUid;
    /**
     * Reads lockUid's saved minutes, trying the period directory or preferences first and then the
     * older path without the period segment. The stored shape is {uid: "{\"totalTime\":N}"}, an
     * object whose value is itself a JSON string, hence two parses. Missing or unreadable data
     * yields 0. Also sets lockUid, the key saveTimeToNative writes under.
     */
    private int getNativeTime() {
        String sdcardPath = BnFileUtils.getSDCardPath("jaltano");
        lockUid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
        String data = BnFileUtils.getJsonFormFileOrSP("period", sdcardPath + "/" + "period" + "/" + SdkManager.getInstance().getSdkInfo().appId + "/", lockUid);
        if (TextUtils.isEmpty(data)) {
            data = BnFileUtils.getJsonFormFile(sdcardPath + "/" + SdkManager.getInstance().getSdkInfo().appId + "/", lockUid);
        }
        BnLog.d("StatisticsPeriodHelper", "get native data:" + data);
        if (!StringUtils.isEmpty(data)) {
            try {
                JSONObject totalJson = new JSONObject(data);
                String periodStr = totalJson.optString(lockUid);
                BnLog.d("StatisticsPeriodHelper", "get native data content:" + periodStr);
                if (!StringUtils.isEmpty(periodStr)) {
                    JSONObject json = new JSONObject(periodStr);
                    int totalTimeJson = json.optInt("totalTime");
                    BnLog.d("StatisticsPeriodHelper", "get native data content time:" + totalTimeJson);
                    return totalTimeJson;
                }
            } catch (Throwable e) {
                BnLog.catchLog("StatisticsPeriodHelper", "get native time error", e);
            }
        }
        return 0;
    }

    /**
     * Takes minutes and writes a new object holding only lockUid's entry, in the shape
     * getNativeTime reads; errors are only logged.
     */
    private void saveTimeToNative(int totalTime){
        try {
            String sdcardPath = BnFileUtils.getSDCardPath("jaltano");
            BnLog.d("StatisticsPeriodHelper", "save information, appid:" + SdkManager.getInstance().getSdkInfo().appId + "  uid:" + lockUid);
            JSONObject json = new JSONObject();
            json.put("totalTime", totalTime);

            JSONObject totalJson = new JSONObject();
            totalJson.put(lockUid, json.toString());
            BnLog.d("StatisticsPeriodHelper", "will save data:" + totalJson.toString());
            String filePath = sdcardPath + "/" + "period";
            BnFileUtils.saveJsonToFileAndSp("period", filePath + "/" + SdkManager.getInstance().getSdkInfo().appId , lockUid, totalJson.toString());
        } catch (Throwable e) {
            BnLog.catchLog("StatisticsPeriodHelper", "save native time error", e);
        }
    }

    /**
     * Sends the count in whole minutes, truncated (5430 seconds sends 90), and reads uid fresh
     * from BnSdkData rather than using lockUid.
     */
    private void upload() {
        BnLog.d("StatisticsPeriodHelper", "upload period time is: " + TimeUtil.unixTime() + "   period is:" + totalTime);
        NewStatisticsModel model = new NewStatisticsModel();
        HashMap<String, Object> hashMap = new HashMap<>();
        JSONObject sdkRoleInfoObj = new JSONObject(BnSdkData.getInstance().getUserInfo());

        hashMap.put("uid", BnSdkData.getInstance().getChannelLoginEntity().getUid());
        hashMap.put("role_id", sdkRoleInfoObj.optString("rid"));
        hashMap.put("server_id", sdkRoleInfoObj.optString("sid"));
        hashMap.put("lifeid", String.valueOf(lifeid));
        hashMap.put("period", totalTime/60);
        model.uploadPeriod(hashMap, new NewStatisticsModel.PeriodCallBack() {
            @Override
            public void finish(int code) {
                if (code == 200) {
                    BnLog.d("StatisticsPeriodHelper", "upload period success, the total time is: " + totalTime);
                } else {
                    BnLog.d("StatisticsPeriodHelper", "upload period fail, the total time is: " + totalTime + ", code is: " + code);
                }
                if(totalTime >= 6 * 3600){
                    close();
                }
            }
        });
    }

    /**
     * Resumes only from stop (state 2); handler is non-null there because stop reaches state 2
     * only after start posted a tick. totalTime continues from memory, not from storage.
     */
    public void reStart() {
        if (state == 2) {
            state = 3;
            underway = true;
            handler.postDelayed(runnable, timeSpace);
            if (null != onPeriodListener) {
                onPeriodListener.onRestart();
            }
        }
    }

    /**
     * Pauses only a running period (state 1 or 3), keeping totalTime and the listener so reStart
     * continues the count.
     */
    public void stop() {
        if (state == 1 || state == 3) {
            state = 2;
            underway = false;
            if (null != handler && null != runnable) {
                handler.removeCallbacks(runnable);
            }
            if (null != onPeriodListener) {
                onPeriodListener.onStop();
            }
        }
    }

    /**
     * Ends the period from any state and cancels the pending tick; listener errors are logged, not
     * thrown. From state 4 only start revives the helper.
     */
    public void close() {
        state = 4;
        underway = false;
        lockUid = null;
        try {
            if (null != handler && null != runnable) {
                handler.removeCallbacks(runnable);
            }
            if (null != onPeriodListener) {
                onPeriodListener.onEnd();
            }
        } catch (Throwable e) {
            BnLog.catchLog("StatisticsPeriodHelper", "close period error", e);
        }
    }

    public void over() {
        state = 4;
        underway = false;
        lockUid = null;
        if (null != onPeriodListener) {
            onPeriodListener.onEnd();
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (!underway) {
                    return;
                }
                totalTime ++;

                // Up to 7200 seconds each whole minute uploads; above that, up to 21600, only
                // multiples of 1800 do, e.g. 9000 uploads 150 minutes while 7260 uploads nothing.
                // Past 21600 the else-if closes, since 2 * 3600 is then exceeded.
                if (totalTime > 2 * 3600 && totalTime <= 6 * 3600) {
                    if (totalTime % (30 * 60) == 0) {       //2h后30min
                        upload();
                    }
                } else if (totalTime > 2*3600) {
                    close();
                    return;
                } else if (totalTime % 60 == 0) {
                    upload();
                }

                // Saving runs every whole minute in all ranges, e.g. 7260 saves 121.
                if(totalTime % 60 == 0) {
                    saveTimeToNative(totalTime / 60);
                }

                // The re-post is the last step, so a throw earlier in the tick ends the ticking.
                handler.postDelayed(this, timeSpace);
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
    };

}
