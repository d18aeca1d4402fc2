package com.belneno.esc.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.eventsecuritycommittee.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the facilities options popup: the IMG icon ("drawable://<id>" or a URL) and the TITLE.
 * from == 1 lays a row out left to right, any other value right to left. The row at selected is
 * highlighted.
 */
public class ParkingPopUpAdapter extends ImageGalleryAdapter {

	int from;
	public int selected = -1;

	public ParkingPopUpAdapter(Context ctx, ArrayList<HashMap<String, String>> items, int from) {
		super(items, ctx);
		this.from = from;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		View vi = view;
		if (vi == null)
			vi = inflater.inflate(from == 1 ? R.layout.cell_parking_popup_eng
					: R.layout.cell_parking_popup_ara, parent, false);
		vi.setBackgroundColor(i == selected ? Color.parseColor("#8CC63F") : Color.TRANSPARENT);
		((TextView) vi.findViewById(R.id.textViewParkingPopUpTitle)).setText(items.get(i).get("TITLE"));
		imageLoader.displayImage(items.get(i).get("IMG"),
				(ImageView) vi.findViewById(R.id.imageViewParkingPopUpIcon), imageOptions);
		return vi;
	}
}
