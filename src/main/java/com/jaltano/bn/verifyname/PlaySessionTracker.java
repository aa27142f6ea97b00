package com.jaltano.bn.verifyname;

public class PlaySessionTracker {

    public static void start() {
        throw new UnsupportedOperationException("pending: pay");
    }

    public static void pause() {
        throw new UnsupportedOperationException("pending: pay");
    }

    public static void flush() {
        throw new UnsupportedOperationException("pending: pay");
    }

    public static void stop() {
        throw new UnsupportedOperationException("pending: pay");
    }
}
