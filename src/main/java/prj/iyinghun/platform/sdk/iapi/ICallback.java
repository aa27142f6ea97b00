package prj.iyinghun.platform.sdk.iapi;

import org.json.JSONObject;

/**
 * Result of a platform call for the game: a code and a JSON payload.
 */
public interface ICallback {
    void onFinished(int code, JSONObject data);
}
