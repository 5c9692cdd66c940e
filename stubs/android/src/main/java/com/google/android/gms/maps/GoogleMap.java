// Stand-in for Google Maps (play-services-maps), not served here and with no renderer: the map keeps its
// camera (target and zoom), answers the region it would show, and reports the camera idle after each move
// on the main thread, as the real map does once the camera settles.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public class GoogleMap {
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private boolean myLocationEnabled;
    private OnCameraIdleListener onCameraIdleListener;

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
        });
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The region around the target, half a 256-pixel tile's span of longitude at this zoom each way. */
    public Projection getProjection() {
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
