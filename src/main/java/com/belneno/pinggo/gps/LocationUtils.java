/*
 * Tracks the device location for the app through one shared instance. startLocationService records
 * the requested accuracy and one-shot mode and starts LocationService. locationReceived stores
 * each fix and broadcasts an Intent with action ACTION. It stops the service when one-shot mode is
 * on or fine-location permission is missing, and stopLocationService resets the settings to low
 * accuracy and one-shot. createLocationRequest turns the current static ACCURACY into a
 * LocationRequest.
 */
package com.belneno.pinggo.gps;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.belneno.esc.utils.UILApplication;
import com.google.android.gms.location.LocationRequest;

public class LocationUtils {
	
	Context context;
    public static final long INTERVAL_LOCATION = 1000 * 60;
    public static final String ACTION = "LOCATION";
    public static final int ACCURACY_HIGH = LocationRequest.PRIORITY_HIGH_ACCURACY;
    public static final int ACCURACY_LOW = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
    /**
     * Static, so every LocationUtils instance shares it, while the running and one-shot flags
     * belong to each instance.
     */
    public static int ACCURACY = ACCURACY_LOW;
    private static LocationUtils locationUtils;
    public boolean oneTimeOnly = true;
    public boolean isServiceRunning = false;
    public Location location = null;


    public LocationUtils(Context context) {
        this.context = context;
        
        // Fixed default location until a real one is received
        location = new Location("MANUAL");
        location.setLatitude(25.192455);
        location.setLongitude(55.281151);
        
    }

    /**
     * Created lazily on first call with the application context. The public constructor still
     * allows separate instances.
     */
    public static LocationUtils getInstance() {
        if (locationUtils == null) {
            locationUtils = new LocationUtils(UILApplication.getContext());
        }
        return locationUtils;
    }

    public boolean isLocationEnabled()
    {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return gpsEnabled || networkEnabled;
    }

    public LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL_LOCATION);
        mLocationRequest.setFastestInterval(INTERVAL_LOCATION);
        // Reads ACCURACY when called, so a request built before an upgrade to high accuracy keeps
        // the low priority.
        mLocationRequest.setPriority(ACCURACY);
        return mLocationRequest;
    }

    public void startLocationService(int accuracy, boolean oneTimeOnly) {
        // Restarts only when the request raises the settings: service stopped, low to high
        // accuracy, or one-shot to continuous.
        if (!isServiceRunning || (ACCURACY == ACCURACY_LOW && accuracy == ACCURACY_HIGH) || (this.oneTimeOnly && !oneTimeOnly)) {
            // Accuracy can only rise here; passing ACCURACY_LOW while high is set keeps high.
            ACCURACY = accuracy == ACCURACY_LOW ? ACCURACY : accuracy;
            // One-shot can only be switched off: passing true keeps the current value, passing
            // false sets false.
            this.oneTimeOnly = oneTimeOnly ? this.oneTimeOnly : oneTimeOnly;
            isServiceRunning = true;
            Intent intent = new Intent(context, LocationService.class);
            context.startService(intent);
        }
    }

    public void stopLocationService() {
        isServiceRunning = false;
        oneTimeOnly = true;
        ACCURACY = ACCURACY_LOW;
        Intent intent = new Intent(context, LocationService.class);
        context.stopService(intent);
    }

    public void locationReceived(Location location) {
        // Permission loss ends tracking without storing the fix or broadcasting.
        if (!havePermissions(locationPermissions())) {
            stopLocationService();
            return;
        }
        this.location = location;
        Intent intent = new Intent(ACTION);
        context.sendBroadcast(intent);
        if (oneTimeOnly) {
            stopLocationService();
        }
    }

    public static boolean havePermissions(String[] permission) {
        boolean have = true;
        // A null or empty array counts as having every permission and returns true.
        if (permission != null) {
            for (String value : permission) {
                have = have && havePermission(value);
            }
        }
        return have;
    }

    public static boolean havePermission(String permission) {
        return ContextCompat.checkSelfPermission(UILApplication.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String[] locationPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }
}
