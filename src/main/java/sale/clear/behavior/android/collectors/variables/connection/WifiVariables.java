/*
 * On start, always caches the Wi-Fi state. When connection info is available, it also caches link
 * speed, SSID and, from API 21, frequency. On API 31 and later, the info comes from the active
 * network's capabilities when their TransportInfo is a WifiInfo. On older versions, it comes from
 * WifiManager.getConnectionInfo. When no info is found, only WifiState is added.
 */
package sale.clear.behavior.android.collectors.variables.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.TransportInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import sale.clear.behavior.android.cache.VariablesCache;

public class WifiVariables extends VariablesCache {
    private final WifiManager mWifiManager;
    private final ConnectivityManager mConnectivityManager;

    public WifiVariables(Context context, WifiManager wifiManager, ConnectivityManager connectivityManager) {
        super(context);
        mWifiManager = wifiManager;
        mConnectivityManager = connectivityManager;
    }

    @Override
    public void start() {
        // Added before the info lookup and without any condition, so WifiState is present even
        // with no Wi-Fi connection.
        addWifiState();
        WifiInfo wifiInfo = getWifiInfo();
        if (wifiInfo != null) {
            addWifiLinkSpeed(wifiInfo);
            addWifiSSID(wifiInfo);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // WifiInfo.getFrequency needs API 21. The value is in MHz.
                addWifiFrequency(wifiInfo);
            }
        }
    }

    private void addWifiState() {
        super.addCache("WifiState", Integer.toString(mWifiManager.getWifiState()));
    }

    private void addWifiSSID(WifiInfo wifiInfo) {
        // The SSID is stored exactly as the platform returns it, quotes included, with no
        // trimming.
        super.addCache("WifiSSID", wifiInfo.getSSID());
    }

    private void addWifiLinkSpeed(WifiInfo wifiInfo) {
        // The link speed is in Mbps, written as a decimal string.
        super.addCache("WifiLinkSpeed", Integer.toString(wifiInfo.getLinkSpeed()));
    }

    private void addWifiFrequency(WifiInfo wifiInfo) {
        super.addCache("WifiFrequency", Integer.toString(wifiInfo.getFrequency()));
    }

    private WifiInfo getWifiInfo() {
        WifiInfo wifiInfo;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            Network network = mConnectivityManager.getActiveNetwork();
            NetworkCapabilities capabilities = mConnectivityManager.getNetworkCapabilities(network);
            // No active network or a non-Wi-Fi transport yields no Wi-Fi info
            TransportInfo transportInfo = capabilities != null ? capabilities.getTransportInfo() : null;
            wifiInfo = transportInfo instanceof WifiInfo ? (WifiInfo) transportInfo : null;
        } else{
            // This path is used below API 31.
            wifiInfo = mWifiManager.getConnectionInfo();
        }
        return wifiInfo;
    }
}
