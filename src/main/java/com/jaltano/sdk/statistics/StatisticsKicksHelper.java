/*
 * startTime and replaceKick arm a one-minute timer on the main thread, and stopTime and closeKick
 * cancel it. Each tick posts a signed check and re-arms itself. A "kicked" answer while the helper
 * is not closed closes it and then tells the listener.
 */
package com.jaltano.sdk.statistics;

import android.os.Handler;
import android.os.Looper;

import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.model.BaseModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;

/**
 * While an account is logged in, asks the server once a minute whether this session is still the
 * account's latest; when the account logged in elsewhere the server answers "kicked". Keeps
 * BnSdkStateManager.kickState: 1 started, 2 stopped (background), 3 resumed, 0 closed.
 */
public class StatisticsKicksHelper {

    public interface KickResultListener {
        void onKicked();
    }

    private static final long HEARTBEAT_MS = 60 * 1000;

    /**
     * Bound to the main looper, so each heartbeat and the request it starts begin on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private KickResultListener listener;
    /**
     * Set only by startTime; replaceKick keeps the last value, so a resumed session keeps checking
     * the same account.
     */
    private String uid = "";

    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            beat();
            // Re-posting itself makes the check repeat every minute until removeCallbacks runs.
            // The next wait starts as soon as the request is sent, not after its answer.
            handler.postDelayed(this, HEARTBEAT_MS);
        }
    };

    public void setOnKickResult(KickResultListener listener) {
        this.listener = listener;
    }

    public void startTime(String uid) {
        this.uid = uid;
        BnSdkStateManager.getInstance().kickState = 1;
        schedule();
    }

    public void stopTime() {
        BnSdkStateManager.getInstance().kickState = 2;
        handler.removeCallbacks(heartbeat);
    }

    public void replaceKick() {
        BnSdkStateManager.getInstance().kickState = 3;
        schedule();
    }

    public void closeKick() {
        BnSdkStateManager.getInstance().kickState = 0;
        handler.removeCallbacks(heartbeat);
    }

    private void schedule() {
        // Removing first leaves at most one pending heartbeat, so calling startTime or replaceKick
        // twice does not double the rate of checks.
        handler.removeCallbacks(heartbeat);
        // The first check comes a full minute after start or resume, not at once.
        handler.postDelayed(heartbeat, HEARTBEAT_MS);
    }

    private void beat() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        params.put("user_id", uid);
        params.put("session", BnSdkData.getInstance().getChannelLoginEntity().sid);
        params.put("time", TimeUtil.unixTimeString());
        // The sign is computed over the four fields put above and only then added, so it does not
        // cover itself.
        params.put("sign", BaseModel.getSign(params));
        new BnHttpHelper.Builder().build().doPost(BnConstant.KICE_URL, params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String state, int code, String msg) {
                // The kickState test drops an answer that arrives after closeKick, for example
                // from a beat sent just before logout. A stopped state (2) still lets a kick
                // through.
                if ("kicked".equals(state) && BnSdkStateManager.getInstance().kickState != 0) {
                    BnLog.d("StatisticsKicksHelper", "the account logged in elsewhere");
                    // Closing before notifying sets the state to 0 and cancels the timer, so later
                    // answers are dropped and the listener is told at most once.
                    closeKick();
                    if (listener != null) {
                        listener.onKicked();
                    }
                }
            }
        });
    }
}
