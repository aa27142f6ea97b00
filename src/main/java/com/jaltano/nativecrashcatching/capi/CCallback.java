package com.jaltano.nativecrashcatching.capi;

/**
 * Result of a crash-report call: type 1 is success.
 */
public interface CCallback {
    void onFinished(int type, String message);
}
