package com.belneno.esc.fragments;

import android.os.Bundle;

import com.belneno.esc.utils.CommonClass;

/**
 * A tourist place's detail: the event detail screen over the same extras, with the pictures taken
 * from uploads/tourist_places, where a place's THUMBIMG and IMAGES names live, instead of the event
 * paths.
 */
public class TourstPlaceDetailFragment extends EventDetailFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Share and the pager read THUMBIMG as a path under IMG_URL. The pager has not built
		// its pages yet, so rewriting its list in place is enough.
		THUMBIMG = "uploads/tourist_places/" + THUMBIMG;
		mImageUrlArray.set(0, CommonClass.IMG_URL + THUMBIMG);
		for (int i = 1; i < mImageUrlArray.size(); i++)
			mImageUrlArray.set(i, mImageUrlArray.get(i).replace("/uploads/event_images/", "/uploads/tourist_places/"));
	}
}
