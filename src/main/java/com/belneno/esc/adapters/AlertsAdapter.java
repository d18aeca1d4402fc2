/*
 * Shows a list of alerts, each a map of strings, in one of two row layouts chosen by from. getView
 * reuses a recycled row or inflates a new one. It then fills the heading from the engnot or
 * arabicnot key and the date from notification_date.
 */
package com.belneno.esc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belneno.eventsecuritycommittee.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AlertsAdapter extends BaseAdapter {

	Context context;
	ArrayList<HashMap<String, String>> items;
	LayoutInflater inflater;
	/**
	 * 1 selects the cell_alert_english layout and the engnot key; every other value selects the
	 * Arabic layout and arabicnot.
	 */
	int from;

	public AlertsAdapter(ArrayList<HashMap<String, String>> items, Context ctx,
			int from) {
		this.items = items;
		this.context = ctx;
		this.from = from;
		inflater = LayoutInflater.from(context);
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
	public View getView(int i, View view, ViewGroup parent) {

		View vi = view;

		// The else binds to the inner if, so a row is inflated only when no recycled view is
		// passed in.
		if (vi == null)

			if (from == 1)
				vi = inflater
						.inflate(R.layout.cell_alert_english, parent, false);
			else
				vi = inflater.inflate(R.layout.cell_alert_arabic, parent,
						false);

		String strAlert = null;

		try {
			if (from == 1)
				strAlert = items.get(i).get("engnot");
			else
				strAlert = items.get(i).get("arabicnot");

			byte[] data = strAlert.getBytes("UTF-8");
			strAlert = new String(data, "UTF-8");
		} catch (Exception e) {
		}

		TextView textViewAlertHeading = (TextView) vi
				.findViewById(R.id.textViewAlertHeading);
		textViewAlertHeading.setText(strAlert);

		TextView textViewAlertDate = (TextView) vi
				.findViewById(R.id.textViewAlertDate);
		textViewAlertDate.setText(items.get(i).get("notification_date"));

		return vi;

	}
}
