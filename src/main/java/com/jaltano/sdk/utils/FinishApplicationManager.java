/*
 * Keeps one process-wide listener, and over passes the exit code to it. init must run before over,
 * because over does nothing while no listener is set. A later init replaces the earlier listener.
 * killGame finishes the given activity and then ends the current process.
 */
package com.jaltano.sdk.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Ends the game: over(code) tells the SDK to clean up, killGame closes the activity and the
 * process.
 */
public class FinishApplicationManager {

    public interface OnFinishApplicationListener {
        void onExitGame(int code);
    }

    private static final FinishApplicationManager instance = new FinishApplicationManager();

    private OnFinishApplicationListener listener;

    public static FinishApplicationManager getInstance() {
        return instance;
    }

    public void init(Context context, OnFinishApplicationListener listener) {
        this.listener = listener;
    }

    public void over(int code) {
        if (listener != null) {
            listener.onExitGame(code);
        }
    }

    public void killGame(Activity activity) {
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
