package com.belneno.eventsecuritycommittee;

import com.belneno.esc.viewpager.GalleryViewPagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen image pager over the list an event detail screen hands over.
 */
public class ImageSlideActivity extends GalleryViewPagerActivity {

	private static List<String> imageStrings = new ArrayList<>();

	public static void setImageStrings(List<String> list) {
		imageStrings = list;
	}

	@Override
	protected List<String> images() {
		return imageStrings;
	}
}
