/*
 * Reads one last known fix at construction and exposes it. No updates are requested, so the values
 * never change afterwards.
 */
package com.belneno.pinggo.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The user's position from the platform's last known fix: GPS first, else the network provider.
 */
public class GPSTracker {

    private Location location;

    public GPSTracker(Context context) {
        // Without a context the tracker has no fix, and both getters return 0.
        if (context == null) return;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // A disabled provider is skipped, and the loop stops at the first non-null fix, so
                // the network provider is read only when GPS gives none.
                if (locationManager.isProviderEnabled(provider))
                    location = locationManager.getLastKnownLocation(provider);
                if (location != null) break;
            }
        } catch (SecurityException e) {
            // Missing location permission leaves the tracker without a fix instead of failing.
            location = null;
        }
    }

    /** True when a fix is known. */
    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        // 0 also stands for no fix; canGetLocation tells that apart from a real 0.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }
}
