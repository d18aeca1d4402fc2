package com.belneno.esc.utils;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map fragment of the map layouts (the {@code @+id/map} fragment tag): the map as
 * SupportMapFragment provides it.
 */
public class SupportMapFragmentNew extends SupportMapFragment {
}
