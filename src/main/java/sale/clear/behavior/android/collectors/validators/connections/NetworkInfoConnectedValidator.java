/*
 * Looks up the NetworkInfo for one ConnectivityManager TYPE_* constant. An unknown type or missing
 * info gives false; only a connected state gives true.
 */
package sale.clear.behavior.android.collectors.validators.connections;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * True when the legacy network type is connected (before API 23).
 */
public class NetworkInfoConnectedValidator {
    private final ConnectivityManager mConnectivityManager;

    public NetworkInfoConnectedValidator(ConnectivityManager connectivityManager) {
        mConnectivityManager = connectivityManager;
    }

    @SuppressLint("MissingPermission")
    public boolean isValid(int networkInfoType) {
        NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(networkInfoType);
        return networkInfo != null && networkInfo.isConnected();
    }
}
