/*
 * Shows one image for a pager page: it reads a URL from the url argument and loads it with
 * Universal Image Loader, showing a spinner until the load finishes. The loader's listener swaps
 * between the spinner and the image on each load event. The same logo stands in while loading, for
 * an empty URL and on failure, and results are cached in memory and on disk.
 */
package com.belneno.esc.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belneno.eventsecuritycommittee.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageGallerySlide extends Fragment{

	ProgressBar progressBar;
	ImageView imageView;
	
	public ImageGallerySlide() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_image_slide_simple, container, false);
		
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		imageView =  (ImageView) view.findViewById(R.id.photo_viewer);
		
		progressBar.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
		// Without arguments the exception is caught here and the page keeps its spinner.
		try {
			startImageDisplay(getArguments().getString("url"));
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return view;
	}
	
	private void startImageDisplay(final String url){		
		// Images are rotated by their EXIF data and drawn with corners of radius 1.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.esc_logo_with_text) 
		.showImageForEmptyUri(R.drawable.esc_logo_with_text) 
		.showImageOnFail(R.drawable.esc_logo_with_text) 
		.cacheInMemory(true) 
		.cacheOnDisk(true) 
		.considerExifParams(true) 
		.displayer(new RoundedBitmapDisplayer(1)) 
		.build();												
		
		ImageLoader.getInstance().displayImage(url, imageView, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				try {
					progressBar.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.GONE);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// On failure the spinner gives way to the fallback logo the loader has set; on cancel
			// both views are hidden and the page is left blank.
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				try {
					progressBar.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				try {
					progressBar.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);
					// The loaded bitmap is set again here, after the image view has been made
					// visible.
					imageView.setImageBitmap(loadedImage);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				try {
					progressBar.setVisibility(View.GONE);
					imageView.setVisibility(View.GONE);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
