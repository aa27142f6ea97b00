package com.jaltano.channel.sdk;

import org.json.JSONObject;

/**
 * Result of a channel call: a code and a JSON payload.
 */
public interface ChannelCallback {
    void onFinished(int code, JSONObject data);
}
