/*
 * Builds a single OkHttp client with a 15-second connect timeout when the class loads; getInstance
 * and getOkHttpClient always return those same objects, so every request shares that client's
 * connections and settings.
 */
package com.jaltano.sdk.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client the SDK's requests share.
 */
public class OkHttpClientManager {

    private static final OkHttpClientManager instance = new OkHttpClientManager();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .build();

    public static OkHttpClientManager getInstance() {
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
