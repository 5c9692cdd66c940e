// Stand-in for the old Places picker of play-services-places (withdrawn; its service is shut down): a picked place.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    LatLng getLatLng();
}
