/*
 * When start is called, computes two connectivity bit masks and stores them in VariablesCache
 * under "ConnectionsSupports" and "ActiveConnections". The supports mask ORs together flags from a
 * package-manager based feature check and a Wi-Fi check. The active mask comes from
 * ActiveConnectionsBitwise, which is queried through a different method depending on whether the
 * device is at API 23 or later. Both masks are stored as binary strings. The managers come from
 * the caller and are held until start uses them.
 */
package sale.clear.behavior.android.collectors.variables.connection;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import sale.clear.behavior.android.cache.VariablesCache;
import sale.clear.behavior.android.collectors.connections.bitwises.ActiveConnectionsBitwise;
import sale.clear.behavior.android.collectors.connections.bitwises.ConnectionSystemSupportsBitwise;
import sale.clear.behavior.android.collectors.connections.bitwises.WifiSupportsBitwise;

public class ConnectionsBitwiseVariables extends VariablesCache {
    private final ConnectivityManager mConnectivityManager;
    private final WifiManager mWifiManager;
    private final PackageManager mPackageManager;

    public ConnectionsBitwiseVariables(Context context, WifiManager wifiManager, ConnectivityManager connectivityManager, PackageManager packageManager) {
        super(context);
        mWifiManager = wifiManager;
        mConnectivityManager = connectivityManager;
        mPackageManager = packageManager;
    }

    @Override
    public void start() {
        super.addCache("ConnectionsSupports", getConnectionsSupportsBitwiseValue(mWifiManager, mPackageManager));
        super.addCache("ActiveConnections", getActiveConnectionsBitwiseValue(mConnectivityManager));
    }

    private String getConnectionsSupportsBitwiseValue(WifiManager wifiManager, PackageManager packageManager) {
        int binary = 0;
        ConnectionSystemSupportsBitwise connectionSystemSupportsBitwise = new ConnectionSystemSupportsBitwise(packageManager);
        WifiSupportsBitwise wifiSupportsBitwise = new WifiSupportsBitwise(wifiManager);
        // OR merges the flags from both sources, and a bit set by both appears only once. For
        // example, 0b0101 | 0b0010 gives 0b0111.
        binary |= connectionSystemSupportsBitwise.getValue();
        binary |= wifiSupportsBitwise.getValue();
        // toBinaryString drops leading zeros, so the length varies: 7 gives "111" and 0 gives "0".
        return Integer.toBinaryString(binary);
    }

    private String getActiveConnectionsBitwiseValue(ConnectivityManager connectivityManager) {
        int binary = 0;
        ActiveConnectionsBitwise activeConnectionsBitwise = new ActiveConnectionsBitwise(connectivityManager);
        // The API 23 split only picks which method of ActiveConnectionsBitwise supplies the active
        // mask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binary |= activeConnectionsBitwise.getMajorOrEqualApi23Value();
        } else {
            binary |= activeConnectionsBitwise.getMinorApi23Value();
        }
        return Integer.toBinaryString(binary);
    }
}
