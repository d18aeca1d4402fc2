/*
 * Fills list rows with event or place entries, each a map of strings, and loads a thumbnail for
 * each row through Universal Image Loader. The constructor fixes the layout language via from and
 * the image path via isEvents. It also builds shared display options that show the noimage
 * drawable while loading, for an empty URI and on failure, and that cache in memory and on disk.
 * getView sets the title, date, location and description, then starts the image load. The load
 * listener toggles the row's progress bar and, on success, replaces the image with a centered
 * square crop from thumb.
 */
package com.belneno.esc.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belneno.esc.utils.CommonClass;
import com.belneno.eventsecuritycommittee.R;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class EventsAdapter extends BaseAdapter {

	Context context;
	ArrayList<HashMap<String, String>> items;
	LayoutInflater inflater;
	int from;
	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;
	/**
	 * True builds the image URL as IMG_URL plus THUMBIMG; false inserts the tourist places upload
	 * path between them.
	 */
	boolean isEvents;
	/**
	 * Kept as a field and overwritten at the start of every getView call, so it only refers to the
	 * row most recently handed out.
	 */
	View vi;

	public EventsAdapter(ArrayList<HashMap<String, String>> items, Context ctx,
			int from, boolean isEvents) {
		this.items = items;
		this.context = ctx;
		this.from = from;
		inflater = LayoutInflater.from(context);
		this.isEvents = isEvents;
		imageLoader = ImageLoader.getInstance();
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.noimage)
				.showImageForEmptyUri(R.drawable.noimage)
				.showImageOnFail(R.drawable.noimage).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		vi = view;

		// The else binds to the inner if, so only a null view is inflated.
		if (vi == null)

			if (from == 1)
				vi = inflater.inflate(R.layout.cell_events_eng, parent, false);
			else
				vi = inflater.inflate(R.layout.cell_event_ara, parent, false);

		String strDate = "";
		// Splits on runs of whitespace and keeps the first token, so "a b" shows "a". A value with
		// no whitespace is shown whole, and a missing DATE key throws.
		String[] splitDate = items.get(i).get("DATE").split("\\s+");

		strDate = splitDate[0];

		TextView textViewEventTitle = (TextView) vi
				.findViewById(R.id.textViewEventTitle);
		textViewEventTitle.setText(items.get(i).get("TITLE"));

		TextView textViewEventDate = (TextView) vi
				.findViewById(R.id.textViewEventDate);
		textViewEventDate.setText(strDate);

		TextView textViewEventLocation = (TextView) vi
				.findViewById(R.id.textViewEventLocation);
		textViewEventLocation.setText(items.get(i).get("LOCATION"));

		TextView textViewEventDescription = (TextView) vi
				.findViewById(R.id.textViewEventDescription);
		textViewEventDescription.setText(items.get(i).get("DESCRIPTION"));

		// Declared final so the anonymous listener below can reach this row's views after getView
		// returns.
		final ProgressBar progressBar = (ProgressBar) vi
				.findViewById(R.id.progressBarEventLoading);

		final CircularImageView circularImageView = (CircularImageView) vi
				.findViewById(R.id.imageViewEvents);

		// Both branches attach identical listeners; only the URL differs.
		if (isEvents)
			imageLoader.displayImage(
					CommonClass.IMG_URL + items.get(i).get("THUMBIMG"),
					circularImageView, imageOptions,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View imageView) {
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View imageView,
								FailReason failReason) {
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View imageView,
								Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
							circularImageView.setImageBitmap(thumb(loadedImage));
						}

						@Override
						public void onLoadingCancelled(String imageUri, View imageView) {
							progressBar.setVisibility(View.GONE);
						}
					});

		else
			imageLoader.displayImage(
					CommonClass.IMG_URL + "/uploads/tourist_places/"
							+ items.get(i).get("THUMBIMG"), circularImageView,
					imageOptions, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View imageView) {
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View imageView,
								FailReason failReason) {
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View imageView,
								Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
							circularImageView.setImageBitmap(thumb(loadedImage));
						}

						@Override
						public void onLoadingCancelled(String imageUri, View imageView) {
							progressBar.setVisibility(View.GONE);
						}
					});

		return vi;
	}

	// crops the bitmap to a centered square
	private Bitmap thumb(Bitmap getBitmap) {

		int width = getBitmap.getWidth();

		int height = getBitmap.getHeight();

		// A landscape 400x300 image starts at x = 200 - 150 = 50 and keeps 300x300. A portrait
		// 300x400 image starts at y = 200 - 150 = 50. A square image starts at 0 and keeps its
		// full size.
		if (width >= height)
			return Bitmap.createBitmap(getBitmap, getBitmap.getWidth() / 2
					- getBitmap.getHeight() / 2, 0, getBitmap.getHeight(),
					getBitmap.getHeight());
		else
			return Bitmap.createBitmap(getBitmap, 0, getBitmap.getHeight() / 2
					- getBitmap.getWidth() / 2, getBitmap.getWidth(),
					getBitmap.getWidth());
	}
}
