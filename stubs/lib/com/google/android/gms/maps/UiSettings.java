/*
 * Stand-in for com.google.android.gms.maps.UiSettings (Google Maps renderer, see GoogleMap): keeps
 * the zoom-controls setting.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
