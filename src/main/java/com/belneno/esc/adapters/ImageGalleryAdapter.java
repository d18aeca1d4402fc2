/*
 * Supplies grid cells for a list of string maps. Each cell shows a title label and a count label,
 * and loads a picture asynchronously through the shared ImageLoader, with a progress bar shown
 * while it loads. Subclasses change where the picture comes from by overriding imageUrl, or
 * replace getView entirely while reusing the inflater, loader and display options.
 */
package com.belneno.esc.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belneno.esc.utils.CommonClass;
import com.belneno.eventsecuritycommittee.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid cells of image galleries and videos: thumbnail (THUMBIMG, a name under the gallery uploads),
 * TITLE and COUNT. A missing or empty TITLE or COUNT hides its label.
 */
public class ImageGalleryAdapter extends BaseAdapter {

	ArrayList<HashMap<String, String>> items;
	LayoutInflater inflater;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared with subclasses: the placeholder shows while loading, for an empty URI and on
	 * failure, and loaded images are cached in memory and on disk with their EXIF orientation
	 * applied.
	 */
	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.noimage)
			.showImageForEmptyUri(R.drawable.noimage)
			.showImageOnFail(R.drawable.noimage).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).build();

	public ImageGalleryAdapter(ArrayList<HashMap<String, String>> items, Context ctx) {
		this.items = items;
		inflater = LayoutInflater.from(ctx);
	}

	/** The URL of the cell's picture. */
	protected String imageUrl(HashMap<String, String> item) {
		return CommonClass.IMG_URL2 + item.get("THUMBIMG");
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so an id follows the row's place in the list, not its
		// data.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		// Reuses a recycled cell when the list offers one; otherwise it inflates without
		// attaching, because the parent list attaches the cell itself.
		View vi = view != null ? view : inflater.inflate(R.layout.cell_image_gallery, parent, false);
		HashMap<String, String> item = items.get(i);
		setLabel((TextView) vi.findViewById(R.id.textViewGalleryCellTitle), item.get("TITLE"));
		setLabel((TextView) vi.findViewById(R.id.textViewGalleryCellCount), item.get("COUNT"));

		// Final so the anonymous listener below can show and hide it.
		final ProgressBar progressBar = (ProgressBar) vi.findViewById(R.id.progressBarGalleryCell);
		imageLoader.displayImage(imageUrl(item), (ImageView) vi.findViewById(R.id.imageViewGalleryCell),
				imageOptions, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View v) {
						progressBar.setVisibility(View.VISIBLE);
					}

					// Every outcome after the start hides the bar: completion, failure and
					// cancellation. The bar therefore does not stay visible after a load ends.
					@Override
					public void onLoadingComplete(String imageUri, View v, Bitmap b) {
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View v, FailReason r) {
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View v) {
						progressBar.setVisibility(View.GONE);
					}
				});
		return vi;
	}

	private static void setLabel(TextView label, String text) {
		label.setText(text);
		// GONE rather than INVISIBLE, so a hidden label gives up its space. setText runs first, so
		// a recycled cell never keeps an earlier row's text.
		label.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
	}
}
