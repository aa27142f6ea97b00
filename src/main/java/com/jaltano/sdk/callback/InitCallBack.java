package com.jaltano.sdk.callback;

import org.json.JSONObject;

/**
 * Init result. The SDK answers through result(code, msg); a channel that reports a JSON payload
 * calls finish(code, data), which hands its "msg" on to result.
 */
public abstract class InitCallBack {

    public abstract void result(int code, String msg);

    public void finish(int code, JSONObject data) {
        result(code, data == null ? "" : data.optString("msg"));
    }
}
