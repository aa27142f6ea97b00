package com.jaltano.bn.bnfloat;

import com.jaltano.bn.bnfloat.entity.BnReddotEntity;
import com.jaltano.sdk.model.BaseModel;
import com.jaltano.sdk.network.HttpCallBack;

/**
 * The float ball's news request: signed like every SDK request; its answer, the latest id of
 * each module, reaches the callback with the envelope's code (1 = success).
 */
public class RedDotRequest extends BaseModel {

    public interface RequestCallback {
        void onResult(int code, Object data);
    }

    public static class HttpCallback extends HttpCallBack<BnReddotEntity> {

        private final RequestCallback callback;

        public HttpCallback(RedDotRequest request, RequestCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(BnReddotEntity data, int code, String msg) {
            callback.onResult(code, data);
        }

        @Override
        public void onError(BnReddotEntity data, int code, String msg) {
            callback.onResult(code, data);
        }
    }
}
