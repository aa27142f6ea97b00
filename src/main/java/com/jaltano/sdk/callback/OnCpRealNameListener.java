package com.jaltano.sdk.callback;

import org.json.JSONObject;

/**
 * Told when the account's real-name state changes.
 */
public interface OnCpRealNameListener {
    void onFinished(int code, JSONObject data);
}
