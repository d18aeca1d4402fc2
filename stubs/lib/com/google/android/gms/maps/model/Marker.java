/*
 * Stand-in for com.google.android.gms.maps.model.Marker (Google Maps renderer, see
 * com.google.android.gms.maps.GoogleMap): a marker made by GoogleMap.addMarker, holding what its
 * options gave; remove takes it off its map. getIcon has no counterpart in the real API.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final List<Marker> map;

    /** Made by GoogleMap.addMarker; map is that map's marker list. */
    public Marker(MarkerOptions options, List<Marker> map) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
        this.map = map;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        map.remove(this);
    }
}
