package com.jaltano.sdk.advert.buy.model;

import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnSdkStateManager;

/**
 * While logged in, follows the account's paid orders so they can be reported to the media
 * platforms. With no media platform on (none is bundled) there is nothing to follow.
 */
public class MediaOrderInfoModel {

    private static final MediaOrderInfoModel instance = new MediaOrderInfoModel();

    private boolean checking;

    public static MediaOrderInfoModel getInstance() {
        return instance;
    }

    public void startCheckOrder() {
        BnSdkStateManager state = BnSdkStateManager.getInstance();
        checking = state.getTouTiao() || state.getGdt() || state.getUc() || state.getKs() || state.getBd();
        BnLog.d("MediaOrderInfoModel", "check order: " + checking);
    }

    public void closeCheckOrder() {
        checking = false;
    }
}
