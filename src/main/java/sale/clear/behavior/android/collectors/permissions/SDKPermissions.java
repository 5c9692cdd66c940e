/*
 * Static checks of whether single permissions are granted, each delegating to
 * Permissions.isGranted with one permission name. Location is treated as granted when either the
 * fine or the coarse permission is. The activity-recognition and query-all-packages checks return
 * the negated result, so true means the permission is missing.
 */
package sale.clear.behavior.android.collectors.permissions;

import android.content.Context;
import android.os.Build;

final public class SDKPermissions {
    public static boolean readPrivilegedPhoneGranted(Context context) {
        return Permissions.isGranted(context, "android.permission.READ_PRIVILEGED_PHONE_STATE");
    }

    public static boolean accessFineLocationGranted(Context context) {
        return Permissions.isGranted(context, android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean accessCoarseLocationGranted(Context context) {
        return Permissions.isGranted(context, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * True when the fine or the coarse location permission is granted.
     */
    public static boolean locationGranted(Context context) {
        return accessFineLocationGranted(context) || accessCoarseLocationGranted(context);
    }

    public static boolean ActivityRecognitionNotGranted(Context context) {
        // Above Pie (API 29 and later), the platform ACTIVITY_RECOGNITION permission is checked.
        // On Pie and below, the Play services permission name is checked instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return !Permissions.isGranted(context, android.Manifest.permission.ACTIVITY_RECOGNITION);
        } else {
            return !Permissions.isGranted(context, "com.google.android.gms.permission.ACTIVITY_RECOGNITION");
        }
    }

    public static boolean queryAllPackagesNotGranted(Context context) {
        // Negated, so true means QUERY_ALL_PACKAGES is not granted.
        return !Permissions.isGranted(context, android.Manifest.permission.QUERY_ALL_PACKAGES);
    }
}
