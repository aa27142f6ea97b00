/*
 * Measures one online stretch for a uid as the TimeUtil.unixTime difference between startTime and
 * endTime, and uploads it as a DUR event. Before sending, the payload is cached under
 * STATISTICS_TIME in shared preferences and cleared on success, so retry can resend it after a
 * failed or interrupted upload. A positive startTime marks a stretch in progress, and endTime
 * resets it to -1 whatever the outcome.
 */
package com.jaltano.sdk.statistics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.model.NewStatisticsModel;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class StatisticsTimeHelper {

    /**
     * 0 before any start and -1 after endTime, so endTime with nothing started does nothing.
     */
    private long startTime;
    private long lifeid;
    /**
     * Owner of the current stretch; endTime uploads only for this uid, and it is also the uid
     * reported.
     */
    private String uid;

    public StatisticsTimeHelper(long lifeid) {
        this.lifeid = lifeid;
    }

    /**
     * 开始在线计时
     */
    public void startTime(String lockUid) {
        // A second start before endTime restarts the clock and drops the time already counted.
        uid = lockUid;
        startTime = TimeUtil.unixTime();
    }

    /**
     * 停止计时，自动上传在线时长
     */
    public void endTime(String lockUid) {
        if (startTime > 0) {
            long endTime = TimeUtil.unixTime();
            try {
                // A different uid drops the stretch without an upload, and a null lockUid throws
                // and is logged; both still reset startTime in finally. E.g. start at 1000 and end
                // at 1090 uploads 90, while an equal pair gives 0 and uploads nothing.
                if (lockUid.equals(uid)) {  //做一次对比
                    stageTime = (int) (endTime - startTime);
                    if (stageTime > 0) {
                        upload(stageTime);
                    }
                }
            } catch (Throwable e) {
                BnLog.catchLog("StatisticsTimeHelper", "upload time error", e);
            } finally {
                startTime = -1;
            }
        }
    }

    /**
     * Last measured stretch; only endTime reads it.
     */
    private int stageTime;

    public void uploadTime(int type, String lockUid) {
        // 0: 开始计时  1: 结束计时并重新开始
        if (type == 0) {
            startTime(lockUid);
        } else if(type == 1){
            endTime(lockUid);
            // Restarts for the same uid, so the next endTime with it uploads the next stretch.
            startTime(lockUid);
        }
    }

    /**
     * 上传在线时长
     */
    public void upload(int totalTime) {
        NewStatisticsModel model = new NewStatisticsModel();
        HashMap<String, Object> hashMap = new HashMap<>();
        JSONObject sdkRoleInfoObj = new JSONObject(BnSdkData.getInstance().getUserInfo());

        hashMap.put("event", "DUR");
        hashMap.put("os", DeviceInfoManager.getInstance().getOS());
        hashMap.put("appid", SdkManager.getInstance().getSdkInfo().appId);

        hashMap.put("uid", uid);
        hashMap.put("lifeid", lifeid);
        hashMap.put("lifeCycle", BnSdkStateManager.getInstance().lifeCycleName);
        hashMap.put("dur", totalTime);
        hashMap.put("role_id", sdkRoleInfoObj.optString("rid"));
        hashMap.put("server_id", sdkRoleInfoObj.optString("sid"));
        hashMap.put("st", TimeUtil.unixTime());
        // Captured now, so the callback decides with the uid as it was at send time; a payload
        // with an empty uid is never cached, and the callback does not clear the cache for it.
        final boolean uidState = StringUtils.isEmpty(uid);
        if (!uidState) {
            // One key holds one payload, so this replaces any earlier unsent one; serializeNulls
            // keeps null-valued entries as keys.
            SharePreUtils.putString("STATISTICS_TIME", new GsonBuilder().serializeNulls().create().toJson(hashMap));
        }
        model.uploadDuration(hashMap, new NewStatisticsModel.TimeCallBack() {
            @Override
            public void finish(int code, HashMap<String, Object> hashMap) {
                if (code == 200 && !uidState) {
                    SharePreUtils.putString("STATISTICS_TIME", "");
                    BnLog.d("StatisticsTimeHelper", "upload Online time length success");
                } else {
                    BnLog.d("StatisticsTimeHelper", "upload Online time length fail");
                }
            }
        });
    }

    public void retry() {
        try {
            // Any throw, such as cached text that is not valid JSON, is logged and leaves the
            // entry in place for later calls.
            final String time = SharePreUtils.getString("STATISTICS_TIME");
            if (!StringUtils.isEmpty(time)) {
                // Values come back as strings, so numbers like lifeid and dur are resent as
                // strings.
                HashMap map = new Gson().fromJson(time, new TypeToken<HashMap<String, String>>() {
                }.getType());
                NewStatisticsModel model = new NewStatisticsModel();
                model.uploadDuration(map, new NewStatisticsModel.TimeCallBack() {
                    @Override
                    public void finish(int code, HashMap<String, Object> hashMap) {
                        if (code == 200) {
                            BnLog.d("StatisticsTimeHelper", "retry upload Online time length success");
                            // Removed only on code 200, and only while it is still the payload this
                            // retry sent; a newer one cached meanwhile stays. A failure leaves it
                            // for the next retry.
                            if (time.equals(SharePreUtils.getString("STATISTICS_TIME"))) {
                                SharePreUtils.deleteKey("STATISTICS_TIME");
                            }
                        } else {
                            BnLog.d("StatisticsTimeHelper", "retry upload Online time length fail");
                        }
                    }
                });
            }
        } catch (Throwable e) {
            BnLog.catchLog("StatisticsTimeHelper", "retry upload Online time length error", e);
        }
    }

    /**
     * String tags for SDK lifecycle stages such as init, permissions, login, logout and game
     * entry.
     */
    public static class LifeCycleType {

        //初始化开始
        public static final String INIT_START = "init_begin";
        //初始化结束
        public static final String INIT_END = "init_end";
        //权限申请开始
        public static final String PERMISSIONS_START = "permissions_begin";
        //权限申请结束
        public static final String PERMISSIONS_END = "permissions_end";
        //登录弹框
        public static final String LOGIN_VIEW = "login_view";
        //登录接口开始
        public static final String LOGIN_RSP_START = "rsp_begin";
        //登录接口结束
        public static final String LOGIN_RSP_END = "rsp_end";
        //登录结束
        public static final String LOGIN_END = "login_end";
        //退出
        public static final String LOGOUT = "logout";
        public static final String APPLICATION = "application";

        public static final String LOGIN_START_1 = "login_start_1";
        public static final String LOGIN_START_2 = "login_start_2";
        public static final String LOGIN_START_3 = "login_start_3";
        public static final String LOGIN_START_4 = "login_start_4";
        public static final String LOGIN_START_5 = "login_start_5";
        public static final String LOGIN_START_6 = "login_start_6";

        //登录开始
        public static final String LOGIN_BEGIN = "login_begin";

        //进入游戏
        public static final String GAME_START = "game_begin";
    }
}
