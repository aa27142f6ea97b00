package com.jaltano.sdk.advert;

import android.app.Activity;
import android.content.Context;

import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnSdkStateManager;

import java.util.HashMap;

/**
 * Reports game events to the media platforms the game is promoted on (TouTiao, GDT, UC, Kuaishou,
 * Baidu), each through its vendor SDK. No vendor SDK is bundled in this build, so every platform
 * flag in BnSdkStateManager stays off and each event is only written to the log.
 */
public class AdvertSDK {

    private static final AdvertSDK instance = new AdvertSDK();

    public static AdvertSDK getInstance() {
        return instance;
    }

    private void report(String event, Object data) {
        BnSdkStateManager state = BnSdkStateManager.getInstance();
        boolean anyPlatform = state.getTouTiao() || state.getGdt() || state.getUc() || state.getKs() || state.getBd();
        BnLog.d("AdvertSDK", event + (anyPlatform ? "" : " (no media platform)") + (data == null ? "" : ": " + data));
    }

    /** Application start: the media platforms would be set up here; none is bundled. */
    public void create(Context context) {
        report("create", null);
    }

    public void init(Context context) {
        report("init", null);
    }

    public void startGame(Context context) {
        report("startGame", null);
    }

    public void loginStart(Activity activity) {
        report("loginStart", null);
    }

    public void loginFinish(Activity activity, int code) {
        report("loginFinish", code);
    }

    public void setUid(AdvertEntity entity) {
        report("setUid", entity.login.uid);
    }

    public void logout() {
        report("logout", null);
    }

    public void signUp(AdvertEntity entity) {
        report("signUp", entity.register.type);
    }

    public void buyStart(Activity activity) {
        report("buyStart", null);
    }

    public void buy(AdvertEntity entity) {
        report("buy", entity.buy.productID + " " + entity.buy.amount + " " + entity.buy.isSuccess);
    }

    public void buyFinish(Activity activity) {
        report("buyFinish", null);
    }

    public void createRole(HashMap<String, Object> roleInfo) {
        report("createRole", roleInfo);
    }

    public void updateRole(HashMap<String, Object> roleInfo) {
        report("updateRole", roleInfo);
    }

    public void exitGame(Activity activity) {
        report("exitGame", null);
    }

    public void onResume(Activity activity) {
        report("onResume", null);
    }

    public void onPause(Activity activity) {
        report("onPause", null);
    }

    public void enterHome(Activity activity) {
        report("enterHome", null);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        report("onRequestPermissionsResult", requestCode);
    }
}
