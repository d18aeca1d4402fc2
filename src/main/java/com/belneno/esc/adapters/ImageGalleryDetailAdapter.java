package com.belneno.esc.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The images of one gallery: THUMBIMG already holds the full URL, and the cells carry no labels.
 */
public class ImageGalleryDetailAdapter extends ImageGalleryAdapter {

	public ImageGalleryDetailAdapter(ArrayList<HashMap<String, String>> items, Context ctx) {
		super(items, ctx);
	}

	@Override
	protected String imageUrl(HashMap<String, String> item) {
		return item.get("THUMBIMG");
	}
}
