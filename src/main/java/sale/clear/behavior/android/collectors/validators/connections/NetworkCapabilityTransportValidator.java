/*
 * Asks the connectivity manager for the active network and its capabilities. No active network, or
 * capabilities that can't be read, gives false rather than an error. The argument is a
 * NetworkCapabilities TRANSPORT_* constant, such as those TransportParser maps.
 */
package sale.clear.behavior.android.collectors.validators.connections;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * True when the active network carries the given transport (API 23+).
 */
public class NetworkCapabilityTransportValidator {
    private final ConnectivityManager mConnectivityManager;

    public NetworkCapabilityTransportValidator(ConnectivityManager connectivityManager) {
        mConnectivityManager = connectivityManager;
    }

    @SuppressLint("MissingPermission")
    public boolean isValid(int transport) {
        Network network = mConnectivityManager.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = mConnectivityManager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasTransport(transport);
    }
}
