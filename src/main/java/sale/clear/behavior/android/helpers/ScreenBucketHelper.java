/*
 * Compares against the platform density constants in ascending order, so each bucket's upper bound
 * is inclusive: 160 gives mdpi and 161 gives hdpi.
 */
package sale.clear.behavior.android.helpers;

import android.util.DisplayMetrics;

public final class ScreenBucketHelper {

    /**
     * Names the resource density bucket a dpi value falls into, e.g. 420 gives "xxhdpi".
     */
    public static String getValueByDensityDpi(int densityDpi) {
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
            return "ldpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        // Values above DENSITY_XXHIGH fall through to the top bucket.
        return "xxxhdpi";
    }
}
