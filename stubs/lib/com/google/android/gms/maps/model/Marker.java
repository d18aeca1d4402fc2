/*
 * Stand-in for com.google.android.gms.maps.model.Marker (Google Maps renderer, see
 * com.google.android.gms.maps.GoogleMap): a marker made by GoogleMap.addMarker, holding what its
 * options gave; remove takes it off its map. getIcon has no counterpart in the real API.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final MarkerOptions options;
    private final List<Marker> map;

    /** Made by GoogleMap.addMarker; map is that map's marker list. */
    public Marker(MarkerOptions options, List<Marker> map) {
        this.options = options;
        this.map = map;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void remove() {
        map.remove(this);
    }
}
