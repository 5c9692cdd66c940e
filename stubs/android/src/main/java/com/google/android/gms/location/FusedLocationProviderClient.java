// Stand-in for play-services-location's fused location client (needs Play services on a device): the device's
// location is the setting voceqpad.location ("lat,lng"); unset, there is no location.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FusedLocationProviderClient {
    private final Set<LocationCallback> callbacks = new HashSet<>();

    private static Location location() {
        String setting = System.getProperty("voceqpad.location");
        if (setting == null) return null;
        String[] latLng = setting.split(",");
        Location location = new Location("fused");
        location.setLatitude(Double.parseDouble(latLng[0].trim()));
        location.setLongitude(Double.parseDouble(latLng[1].trim()));
        return location;
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(location());
    }

    public Task<LocationAvailability> getLocationAvailability() {
        return Tasks.forResult(new LocationAvailability(location() != null));
    }

    // One update with the location, on the looper, unless the callback is removed first.
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        // The request's interval and priority are ignored in this stub; the real client keeps
        // delivering updates at that rate until they are removed.
        Location location = location();
        callbacks.add(callback);
        if (location != null) {
            new Handler(looper).post(() -> {
                if (callbacks.contains(callback))
                    callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            });
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        callbacks.remove(callback);
        return Tasks.forResult(null);
    }
}
