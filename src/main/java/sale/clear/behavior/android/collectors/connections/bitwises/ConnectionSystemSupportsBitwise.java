/*
 * ORs one flag for each system feature the package manager reports. A phone with Wi-Fi and
 * telephony but no ethernet or Bluetooth gives 1 | 2 = 3, and a device with none of them gives 0.
 * The VPN bit 4 is never set here, because it is not checked as a feature.
 */
package sale.clear.behavior.android.collectors.connections.bitwises;

import android.content.pm.PackageManager;

/**
 * Bit mask of the connection kinds the system supports, with NetworkInfoParser's values: Wi-Fi =
 * 1, telephony = 2, ethernet = 8, Bluetooth = 16.
 */
public class ConnectionSystemSupportsBitwise {
    private final PackageManager mPackageManager;

    public ConnectionSystemSupportsBitwise(PackageManager packageManager) {
        mPackageManager = packageManager;
    }

    public int getValue() {
        int result = 0;
        result = result | getFeatureValue(PackageManager.FEATURE_WIFI, 1);
        result = result | getFeatureValue(PackageManager.FEATURE_TELEPHONY, 2);
        result = result | getFeatureValue(PackageManager.FEATURE_ETHERNET, 8);
        result = result | getFeatureValue(PackageManager.FEATURE_BLUETOOTH, 16);
        return result;
    }

    private int getFeatureValue(String feature, int value) {
        if (mPackageManager.hasSystemFeature(feature)) {
            return value;
        }
        return 0;
    }
}
