package androidx.core.app;

import android.app.Activity;

/** Stand-in for androidx.core's ActivityCompat (Google's repository is not reachable here): hands on to the platform. */
public class ActivityCompat {
    public static int checkSelfPermission(Activity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
