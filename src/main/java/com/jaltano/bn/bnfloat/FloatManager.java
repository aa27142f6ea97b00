package com.jaltano.bn.bnfloat;

public class FloatManager {

    private static final FloatManager instance = new FloatManager();

    public static FloatManager getInstance() {
        return instance;
    }

    public void removeCompletely() {
        throw new UnsupportedOperationException("pending: float");
    }
}
