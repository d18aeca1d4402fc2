package com.belneno.esc.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Indoor facility maps: the map picture (MAPIMG, a full URL) under the facility TITLE; COUNT is
 * empty, so no count shows.
 */
public class ParkingAdapter extends ImageGalleryAdapter {

	public ParkingAdapter(ArrayList<HashMap<String, String>> items, Context ctx) {
		super(items, ctx);
	}

	@Override
	protected String imageUrl(HashMap<String, String> item) {
		return item.get("MAPIMG");
	}
}
