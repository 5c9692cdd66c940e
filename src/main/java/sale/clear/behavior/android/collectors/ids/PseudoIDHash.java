/*
 * Builds a UUID-formatted string from build properties alone; the context is not read.
 */
package sale.clear.behavior.android.collectors.ids;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

import sale.clear.behavior.android.collectors.IHash;

/**
 * An ID made only from build properties, so it needs no permission and survives a reinstall or a
 * reset of ANDROID_ID. Devices of the same model and build share it.
 */
public class PseudoIDHash implements IHash {

    public PseudoIDHash(Context context) { }

    @Override
    public String getHash() {
        String deviceText = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // The two 32-bit String hashCodes are sign-extended into the UUID's high and low 64-bit
        // halves. String.valueOf turns a null fingerprint into "null" instead of throwing.
        return new UUID(deviceText.hashCode(), String.valueOf(Build.FINGERPRINT).hashCode()).toString();
    }
}
