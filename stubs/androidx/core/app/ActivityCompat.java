package androidx.core.app;

import android.content.Context;

/**
 * Stand-in for androidx.core's ActivityCompat (an AAR from a repository not reached here): the
 * permission check asks the Context.
 */
public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }
}
