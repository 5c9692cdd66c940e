/*
 * Looks transports up in a map built once in the constructor, so callers can OR several results
 * into one connection-type mask. For example, Wi-Fi over a VPN gives 1 | 4 = 5.
 */
package sale.clear.behavior.android.collectors.connections;

import android.net.NetworkCapabilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps NetworkCapabilities transports to the same single-bit flags NetworkInfoParser gives the
 * legacy network types.
 */
public class TransportParser {

    /**
     * Keys are NetworkCapabilities TRANSPORT_* constants. The values are distinct powers of two,
     * so they never overlap when combined.
     */
    private final Map<Integer, Integer> mapTransportAndTypes = new HashMap<>();

    public TransportParser() {
        initialize();
    }

    private void initialize() {
        mapTransportAndTypes.put(NetworkCapabilities.TRANSPORT_WIFI, 1);
        mapTransportAndTypes.put(NetworkCapabilities.TRANSPORT_CELLULAR, 2);
        mapTransportAndTypes.put(NetworkCapabilities.TRANSPORT_VPN, 4);
        mapTransportAndTypes.put(NetworkCapabilities.TRANSPORT_ETHERNET, 8);
        mapTransportAndTypes.put(NetworkCapabilities.TRANSPORT_BLUETOOTH, 16);
    }

    /**
     * Unmapped transports give 0, which adds nothing when OR-ed.
     */
    public int parseToConnectionType(int networkCapabilitiesTransport) {
        Integer value = mapTransportAndTypes.get(networkCapabilitiesTransport);
        return value != null ? value : 0;
    }
}
