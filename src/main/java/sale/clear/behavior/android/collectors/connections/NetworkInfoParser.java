/*
 * Converts legacy ConnectivityManager network type constants into bit flags, so that several
 * connected networks can be combined with OR into one integer. The constructor fills the lookup
 * map once, and parseToConnectionType only reads from it.
 */
package sale.clear.behavior.android.collectors.connections;

import android.net.ConnectivityManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class NetworkInfoParser {

    /**
     * Values are distinct powers of two: wifi 1, mobile 2, VPN 4, ethernet 8 and bluetooth 16.
     */
    private final Map<Integer, Integer> mapNetworkInfoAndTypes = new HashMap<>();

    public NetworkInfoParser() {
        initialize();
    }

    private void initialize() {
        mapNetworkInfoAndTypes.put(ConnectivityManager.TYPE_MOBILE, 2);
        mapNetworkInfoAndTypes.put(ConnectivityManager.TYPE_ETHERNET, 8);

        // TYPE_VPN exists only from API 21, so older devices have no VPN entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mapNetworkInfoAndTypes.put(ConnectivityManager.TYPE_VPN, 4);
        }

        mapNetworkInfoAndTypes.put(ConnectivityManager.TYPE_WIFI, 1);
        mapNetworkInfoAndTypes.put(ConnectivityManager.TYPE_BLUETOOTH, 16);
    }

    public int parseToConnectionType(int networkInfoType) {
        Integer value = mapNetworkInfoAndTypes.get(networkInfoType);
        // An unmapped type returns 0, which adds no bits when OR-ed into a mask.
        return value != null ? value : 0;
    }
}
