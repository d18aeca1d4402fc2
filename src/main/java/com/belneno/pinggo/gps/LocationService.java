package com.belneno.pinggo.gps;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

/**
 * Receives location updates from the platform LocationManager as LocationUtils.createLocationRequest()
 * asks (high accuracy → GPS, otherwise the network provider; the other one when the chosen provider
 * is off) and hands every fix to LocationUtils. Each start re-reads the request.
 */
public class LocationService extends Service implements LocationListener {

    LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocationRequest request = LocationUtils.getInstance().createLocationRequest();
        boolean high = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
        String provider = high ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        String other = high ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(this);
        if (!locationManager.isProviderEnabled(provider) && locationManager.isProviderEnabled(other))
            provider = other;
        try {
            locationManager.requestLocationUpdates(provider, request.getInterval(),
                    request.getSmallestDisplacement(), this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or no such provider: nothing can be delivered
            LocationUtils.getInstance().stopLocationService();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (locationManager != null)
            locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        LocationUtils.getInstance().locationReceived(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
