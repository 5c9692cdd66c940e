/*
 * Wraps ContextCompat.checkSelfPermission as a boolean; it only checks a permission and never asks
 * the user for one.
 */
package sale.clear.behavior.android.collectors.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class Permissions {

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
