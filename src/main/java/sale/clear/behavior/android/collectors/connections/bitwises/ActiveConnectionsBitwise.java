/*
 * Builds an integer mask of the network kinds that are currently active by OR-ing one flag per
 * checked kind. The two public methods take separate paths: one tests NetworkCapabilities
 * transports with NetworkCapabilityTransportValidator and maps them with TransportParser, and the
 * other tests legacy network types with NetworkInfoConnectedValidator and maps them with
 * NetworkInfoParser. Both start from 0, and any kind that fails its check contributes 0.
 */
package sale.clear.behavior.android.collectors.connections.bitwises;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;

import sale.clear.behavior.android.collectors.connections.NetworkInfoParser;
import sale.clear.behavior.android.collectors.connections.TransportParser;
import sale.clear.behavior.android.collectors.validators.connections.NetworkCapabilityTransportValidator;
import sale.clear.behavior.android.collectors.validators.connections.NetworkInfoConnectedValidator;

public class ActiveConnectionsBitwise {

    private final ConnectivityManager mConnectivityManager;

    public ActiveConnectionsBitwise(ConnectivityManager connectivityManager) {
        mConnectivityManager = connectivityManager;
    }

    /**
     * Each transport is checked independently, so several transports can be set together in the
     * result.
     */
    public int getMajorOrEqualApi23Value() {
        int result = getConnectionTypeDefaultValue();
        result = result | getTransportBitwiseValue(NetworkCapabilities.TRANSPORT_CELLULAR);
        result = result | getTransportBitwiseValue(NetworkCapabilities.TRANSPORT_ETHERNET);
        result = result | getTransportBitwiseValue(NetworkCapabilities.TRANSPORT_VPN);
        result = result | getTransportBitwiseValue(NetworkCapabilities.TRANSPORT_WIFI);
        result = result | getTransportBitwiseValue(NetworkCapabilities.TRANSPORT_BLUETOOTH);
        return result;
    }

    /**
     * Example: with wifi and a VPN connected, NetworkInfoParser gives 1 and 4, so the result is
     * 0|1|4 = 5.
     */
    public int getMinorApi23Value() {
        int result = getConnectionTypeDefaultValue();
        result = result | getNetworkInfoBitwiseValue(ConnectivityManager.TYPE_MOBILE);
        result = result | getNetworkInfoBitwiseValue(ConnectivityManager.TYPE_ETHERNET);

        // TYPE_VPN exists only from API 21, so below that a VPN is never checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            result = result | getNetworkInfoBitwiseValue(ConnectivityManager.TYPE_VPN);
        }

        result = result | getNetworkInfoBitwiseValue(ConnectivityManager.TYPE_WIFI);
        result = result | getNetworkInfoBitwiseValue(ConnectivityManager.TYPE_BLUETOOTH);

        return result;
    }

    /**
     * A new validator and a new parser are created on every call, so no state is shared between
     * checks.
     */
    private int getTransportBitwiseValue(int networkTransport) {
        boolean isValid =
                new NetworkCapabilityTransportValidator(mConnectivityManager).isValid(networkTransport);

        if (isValid) {
            return new TransportParser().parseToConnectionType(networkTransport);
        }

        return getConnectionTypeDefaultValue();
    }

    /**
     * A type that passes the check but has no mapping still yields 0, because NetworkInfoParser
     * returns 0 for unknown types.
     */
    private int getNetworkInfoBitwiseValue(int networkInfoType) {
        boolean isConnected =
                new NetworkInfoConnectedValidator(mConnectivityManager).isValid(networkInfoType);

        if (isConnected) {
            return new NetworkInfoParser().parseToConnectionType(networkInfoType);
        }

        return getConnectionTypeDefaultValue();
    }

    private int getConnectionTypeDefaultValue() {
        return 0;
    }
}
