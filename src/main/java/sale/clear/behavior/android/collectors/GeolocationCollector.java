/*
 * Obtains a device location through the Play services fused location client when location
 * permission is granted. It stores the provider, accuracy, altitude, coordinates, speed, time and
 * mock flag. It first checks location availability. If a location is available it asks for the
 * last known location; a null result or any failure falls back to requesting updates on the main
 * looper. Every delivered location is stored and triggers a completion report, so updates can
 * report more than once until stop removes the callback.
 */
package sale.clear.behavior.android.collectors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import sale.clear.behavior.android.cache.VariablesCache;
import sale.clear.behavior.android.collectors.permissions.SDKPermissions;
import sale.clear.behavior.android.helpers.Invoke;
import sale.clear.behavior.android.log.SDKLog;
import sale.clear.behavior.android.manager.CollectorExecutionManager;

public class GeolocationCollector extends VariablesCache implements Collector, CollectorStop {

    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback locationCallback;
    private final Context mContext;

    public GeolocationCollector(Context context) {
        super(context);
        mContext = context;
        // If the client cannot be created, the field stays null and start does nothing.
        try {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        } catch (Exception ex) { SDKLog.e("GEO", ex); }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void start() {
        // Without permission or a client, nothing is collected and no completion is reported.
        if (mFusedLocationClient != null && SDKPermissions.locationGranted(mContext)) {
            mFusedLocationClient.getLocationAvailability()
                    .addOnSuccessListener(locationAvailability -> {
                        // A null availability result ends the attempt with nothing stored. A
                        // failed task instead falls back to requesting updates.
                        if (locationAvailability != null) {
                            if (locationAvailability.isLocationAvailable()) {
                                getLastLocation();
                            } else {
                                requestLocation();
                            }
                        }
                    })
                    .addOnFailureListener(exception -> {
                        requestLocation();
                    });
        }
    }

    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(location -> {
                    if (location == null) {
                        requestLocation();
                    } else {
                        addLocationVariables(location);
                    }
                })
                .addOnFailureListener(e -> requestLocation());
    }

    @SuppressLint("MissingPermission")
    private void requestLocation() {
        // One callback is kept in the field and reused across requests, because stop removes
        // exactly this instance.
        if (locationCallback == null) {
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    for (Location location : locationResult.getLocations()) {
                        if (location != null){
                            addLocationVariables(location);
                        }
                    }
                }
            };
        }

        LocationRequest locationRequest = LocationRequest.create();

        // Updates keep arriving on the main looper until stop is called, each one passing through
        // addLocationVariables.
        mFusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper()
        );
    }

    private void addLocationVariables(Location location) {
        super.addCache("LocationP", Invoke.secureRun(()->String.valueOf(location.getProvider())));
        super.addCache("LocationHAC: ", Invoke.secureRun(()->String.valueOf(location.getAccuracy())));

        // Vertical accuracy exists only from API 26, so older devices get no location_vac value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.addCache("location_vac",
                    Invoke.secureRun(()->String.valueOf(location.getVerticalAccuracyMeters())));
        }

        super.addCache("LocationAlt", Invoke.secureRun(()->String.valueOf(location.getAltitude())));
        super.addCache("LocationLot", Invoke.secureRun(()->String.valueOf(location.getLongitude())));
        super.addCache("LocationLat", Invoke.secureRun(()->String.valueOf(location.getLatitude())));
        super.addCache("LocationS", Invoke.secureRun(()->String.valueOf(location.getSpeed())));
        super.addCache("LocationTM", Invoke.secureRun(()->String.valueOf(location.getTime())));

        // isFromMockProvider is used from API 18 through 30, and isMock from API 31 on. Below API
        // 18, LocationMK is not written at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            super.addCache("LocationMK", Invoke.secureRun(()-> String.valueOf(location.isFromMockProvider())));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            super.addCache("LocationMK", Invoke.secureRun(()->String.valueOf(location.isMock())));
        }

        // This runs for each stored location, so with updates active it reports once per delivered
        // fix.
        CollectorExecutionManager.collectFinished(GeolocationCollector.class);
    }

    @Override
    public void stop() {
        // The removal runs through Invoke.secureRun. The callback may still be null here if no
        // update request was ever made.
        Invoke.secureRun(()-> mFusedLocationClient.removeLocationUpdates(locationCallback));
    }


}
