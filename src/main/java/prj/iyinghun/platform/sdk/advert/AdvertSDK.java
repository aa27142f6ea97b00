/*
 * One instance that passes each sign-up report to the SDK's own AdvertSDK. That class accepts the
 * platform entity because the platform entity extends the SDK's entity type.
 */
package prj.iyinghun.platform.sdk.advert;

import prj.iyinghun.platform.sdk.advert.entity.AdvertEntity;

/**
 * The platform's name for the SDK's advert reporting.
 */
public class AdvertSDK {

    private static final AdvertSDK instance = new AdvertSDK();

    public static AdvertSDK getInstance() {
        return instance;
    }

    public void signUp(AdvertEntity entity) {
        com.jaltano.sdk.advert.AdvertSDK.getInstance().signUp(entity);
    }
}
