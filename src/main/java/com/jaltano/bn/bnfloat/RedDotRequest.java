package com.jaltano.bn.bnfloat;

import com.jaltano.bn.bnfloat.entity.BnReddotEntity;
import com.jaltano.sdk.model.BaseModel;
import com.jaltano.sdk.network.HttpCallBack;

public class RedDotRequest extends BaseModel {

    public interface RequestCallback {
        void onResult(int code, Object data);
    }

    public static class HttpCallback extends HttpCallBack<BnReddotEntity> {
        public HttpCallback(RedDotRequest request, RequestCallback callback) {
        }

        @Override
        public void onSuccess(BnReddotEntity data, int code, String msg) {
            throw new UnsupportedOperationException("pending: float");
        }
    }
}
