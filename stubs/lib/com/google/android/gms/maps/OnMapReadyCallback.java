/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps, play-services-maps is
 * served only AndroidX-built, which the app's support fragments can't hold).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
