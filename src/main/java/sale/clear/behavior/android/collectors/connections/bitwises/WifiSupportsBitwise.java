/*
 * Builds an integer mask of the Wi-Fi capabilities the WifiManager reports: 2.4 GHz band gives 32,
 * 5 GHz band gives 16, and peer-to-peer gives 4. Each query is guarded by the API level at which
 * that WifiManager method exists, and anything that is unsupported or unavailable adds 0.
 */
package sale.clear.behavior.android.collectors.connections.bitwises;

import android.net.wifi.WifiManager;
import android.os.Build;

public class WifiSupportsBitwise {
    private final WifiManager mWifiManager;

    public WifiSupportsBitwise(WifiManager wifiManager) {
        mWifiManager = wifiManager;
    }

    public int getValue() {
        int result = getConnectionSupportDefaultValue();
        result = result | getConnectionGhz24SupportValue();

        // is5GHzBandSupported and isP2pSupported need API 21, so on older devices only the 2.4 GHz
        // check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            result = result | getConnectionGhz05SupportValue();
            result = result | getConnectionP2pSupportValue();
        }

        // Example: on API 31 or higher with both bands and P2P supported, the result is 32|16|4 =
        // 52.
        return result;
    }

    private int getConnectionGhz24SupportValue() {
        // is24GHzBandSupported exists only from API 31, so below that this bit stays 0 even on
        // hardware that has the band.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean is24Supported = mWifiManager.is24GHzBandSupported();
            if (is24Supported) {
                return 32;
            }
        }

        return getConnectionSupportDefaultValue();
    }

    private int getConnectionGhz05SupportValue() {
        boolean is5Supported = mWifiManager.is5GHzBandSupported();
        if (is5Supported) {
            return 16;
        }
        return getConnectionSupportDefaultValue();
    }

    private int getConnectionP2pSupportValue() {
        boolean isP2pSupport = mWifiManager.isP2pSupported();
        if (isP2pSupport) {
            return 4;
        }
        return getConnectionSupportDefaultValue();
    }

    private int getConnectionSupportDefaultValue() {
        return 0;
    }
}
