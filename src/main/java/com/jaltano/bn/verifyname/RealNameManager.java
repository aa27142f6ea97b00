package com.jaltano.bn.verifyname;

import com.jaltano.sdk.callback.OnCpRealNameListener;

public class RealNameManager {

    public interface RealNameListener {
        void onResult();
    }

    private static final RealNameManager instance = new RealNameManager();

    public static RealNameManager getInstance() {
        return instance;
    }

    public void setRnListener(OnCpRealNameListener listener) {
        throw new UnsupportedOperationException("pending: pay");
    }

    public void setRealNameListener(RealNameListener listener) {
        throw new UnsupportedOperationException("pending: pay");
    }

    public void saveRealName(String realName, String realId) {
        throw new UnsupportedOperationException("pending: pay");
    }

    public void setRealNameInfo(String realName, String realId) {
        throw new UnsupportedOperationException("pending: pay");
    }

    public boolean isRealName() {
        throw new UnsupportedOperationException("pending: pay");
    }

    public String getRealName() {
        throw new UnsupportedOperationException("pending: pay");
    }

    public String getRealId() {
        throw new UnsupportedOperationException("pending: pay");
    }
}
