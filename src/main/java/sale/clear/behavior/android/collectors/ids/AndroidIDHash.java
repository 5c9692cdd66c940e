/*
 * Reads ANDROID_ID from the secure settings and hashes it with MurmurHash3, so only the
 * 32-hex-digit hash leaves this class.
 */
package sale.clear.behavior.android.collectors.ids;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import sale.clear.behavior.android.collectors.IHash;
import sale.clear.behavior.android.crypto.MurmurHash3;

/**
 * Hashes the ANDROID_ID; returns null when there is none, or it is the known shared value.
 */
public class AndroidIDHash implements IHash {

    private final Context mContext;

    public AndroidIDHash(Context context) {
        mContext = context;
    }

    @SuppressLint("HardwareIds")
    @Override
    public String getHash() {
        String androidId =
                Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Both cases give null, so the caller receives no identifier rather than one that many
        // devices would share.
        if (androidId == null || "9774d56d682e549c".equals(androidId)) {
            return null;
        }
        return MurmurHash3.hash128x64Seed31(androidId);
    }
}
