/*
 * Binds calendar entries, each a map of strings, to list rows, setting the title from TITLE and
 * the venue from LOCATION. The row layout is fixed per adapter by from: 1 gives
 * cell_calendar_list_eng and any other value gives cell_calendar_list_arb.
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

public class CalendarListAdapter extends BaseAdapter {

	Context context;
	ArrayList<HashMap<String, String>> items;
	LayoutInflater inflater;
	int from;

	public CalendarListAdapter(ArrayList<HashMap<String, String>> items,
			Context ctx, int from) {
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
		// Returns the position itself rather than the map, so callers must index items themselves.
		return position;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		View vi = view;

		// Only a null convertView is inflated, because the else belongs to the inner if.
		if (vi == null)

			if (from == 1)
				vi = inflater.inflate(R.layout.cell_calendar_list_eng, parent,
						false);
			else
				vi = inflater.inflate(R.layout.cell_calendar_list_arb, parent,
						false);

		TextView textViewCalendarTitle = (TextView) vi
				.findViewById(R.id.textViewCalendarTitle);
		textViewCalendarTitle.setText(items.get(i).get("TITLE"));

		TextView textViewCalendarVenue = (TextView) vi
				.findViewById(R.id.textViewCalendarVenue);
		textViewCalendarVenue.setText(items.get(i).get("LOCATION"));

		return vi;

	}
}
