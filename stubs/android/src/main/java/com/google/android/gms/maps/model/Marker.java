// Stand-in for Google Maps (play-services-maps): a marker on the map, with its picture and tag.
package com.google.android.gms.maps.model;

public final class Marker {
    private BitmapDescriptor icon;
    private Object tag;
    private final LatLng position;

    public Marker(MarkerOptions options) {
        icon = options.icon;
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
