package com.jaltano.sdk.statistics;

public class StatisticsKicksHelper {

    public interface KickResultListener {
        void onKicked();
    }

    public void setOnKickResult(KickResultListener listener) {
        throw new UnsupportedOperationException("pending: stats");
    }

    public void startTime(String uid) {
        throw new UnsupportedOperationException("pending: stats");
    }

    public void stopTime() {
        throw new UnsupportedOperationException("pending: stats");
    }

    public void replaceKick() {
        throw new UnsupportedOperationException("pending: stats");
    }

    public void closeKick() {
        throw new UnsupportedOperationException("pending: stats");
    }
}
