// Stand-in for Google Maps (play-services-maps), not served here and with no renderer: the map keeps its
// camera (target and zoom) and its markers, answers the region it would show, and reports the camera idle
// on the main thread once the camera settles, as the real map does: a new move cancels the idle still pending.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private boolean myLocationEnabled;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private final List<Marker> marcadores = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable parada = () -> {
        if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
    };

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        marcadores.add(marker);
        return marker;
    }

    public void clear() {
        marcadores.clear();
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarcadores() {
        return new ArrayList<>(marcadores);
    }

    /** A tap on a marker, as the user would make it: its listener first, then the map's own default of centring on it. */
    public void tocarMarcador(Marker marker) {
        // Only the centring part of the default runs in this stub; the real map also opens the
        // marker's info window.
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker))
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (!Float.isNaN(update.zoom)) zoom = update.zoom;
        handler.removeCallbacks(parada);
        handler.post(parada);
    }

    public void animateCamera(CameraUpdate update) {
        // No animation in this stub: the camera jumps at once and the idle follows on the next
        // main-loop turn, while the real map animates first.
        moveCamera(update);
    }

    /** The region around the target, half a 256-pixel tile's span of longitude at this zoom each way. */
    public Projection getProjection() {
        // Ignores the view's size and the Mercator stretch, which the real projection uses; at
        // zoom 2 around (0,0), meio is 45, so the region is -45 to 45 each way.
        double meio = 180 / Math.pow(2, zoom);
        LatLng sudoeste = new LatLng(target.latitude - meio, target.longitude - meio);
        LatLng nordeste = new LatLng(target.latitude + meio, target.longitude + meio);
        return new Projection(new VisibleRegion(sudoeste, new LatLng(sudoeste.latitude, nordeste.longitude),
                new LatLng(nordeste.latitude, sudoeste.longitude), nordeste, new LatLngBounds(sudoeste, nordeste)));
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }
}
