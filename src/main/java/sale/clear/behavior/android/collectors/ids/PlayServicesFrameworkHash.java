/*
 * Produces a hashed device identifier only when Google Play services reports SUCCESS for this
 * context. getID joins the Android ID and this app's package name with no separator, skipping
 * either part when it is null, and getHash returns that joined string hashed with
 * MurmurHash3.hash128x64Seed31. If Play services is unavailable or both parts are missing, the id
 * is null or empty and getHash returns null rather than a hash.
 */
package sale.clear.behavior.android.collectors.ids;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import sale.clear.behavior.android.collectors.IHash;
import sale.clear.behavior.android.crypto.MurmurHash3;
import sale.clear.behavior.android.helpers.Invoke;
import sale.clear.behavior.android.helpers.StringHelper;

public class PlayServicesFrameworkHash implements IHash {

    private Context mContext;

    public PlayServicesFrameworkHash(Context context) {
        mContext = context;
    }

    @Override
    public String getHash() {
        // null is passed to secureRun as the second argument, and a null or empty id leads to the
        // early return below.
        String id = Invoke.secureRun(this::getID, null);

        if (StringHelper.isNullOrEmpty(id)) {
            return null;
        }

        return MurmurHash3.hash128x64Seed31(id);
    }

    private String getID() {
        if (isPlayServicesAvailable()) {
            StringBuilder idBuilder = new StringBuilder();

            String androidId = getAndroidID();
            // Because a missing Android ID is skipped, the hash can depend on the package name
            // alone.
            if (androidId != null) {
                idBuilder.append(androidId);
            }

            String packageName = getPackageName();
            if (packageName != null) {
                idBuilder.append(packageName);
            }

            return idBuilder.toString();
        }
        return null;
    }

    private boolean isPlayServicesAvailable() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int result = api.isGooglePlayServicesAvailable(mContext);
        return result == ConnectionResult.SUCCESS;
    }

    private String getAndroidID() {
        String androidId =
                Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // One specific ID value is treated the same as an absent one and is left out of the input.
        if (androidId == null || "9774d56d682e549c".equals(androidId)) {
            return null;
        }
        return androidId;
    }

    private String getPackageName() {
        String pcName = null;
        try {
            // The package name is read back through PackageManager, and a NameNotFoundException
            // gives null, which getID then leaves out.
            pcName =
                    mContext.getPackageManager()
                            .getApplicationInfo(mContext.getPackageName(), 0).packageName;

            if (pcName != null) {
                return pcName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        return null;
    }
}
