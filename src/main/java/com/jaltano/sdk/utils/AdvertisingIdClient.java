package com.jaltano.sdk.utils;

import android.content.Context;

/**
 * The Google advertising id. Google Play services are not part of this app, so there is none and
 * the lookup throws.
 */
public class AdvertisingIdClient {

    public static final class AdInfo {
        private final String id;

        AdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        throw new IllegalStateException("Google Play services not available");
    }
}
