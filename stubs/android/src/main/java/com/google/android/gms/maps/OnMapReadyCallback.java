// Stand-in for Google Maps (play-services-maps), not served here and with no renderer: called back with the map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
