/*
 * Keeps a local database table of tourist places in step with a remote service and shows its rows
 * in a searchable list. Retrofit answers arrive in success or failure: success clears the table
 * for the current language, inserts the parsed rows, evicts cached thumbnails and then calls
 * checkDatabase. checkDatabase copies the cursor into eventList, and printData binds that list to
 * the ListView. The search watcher rebuilds the same eventList from a filtered query. A row tap
 * sends that row's map values to a detail screen as intent extras.
 */
package com.belneno.esc.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belneno.esc.adapters.EventsAdapter;
import com.belneno.esc.utils.CommonClass;
import com.belneno.esc.utils.DatabaseManage;
import com.belneno.esc.utils.ServiceHandler;
import com.belneno.esc.utils.UILApplication;
import com.belneno.eventsecuritycommittee.DashBoardArabic;
import com.belneno.eventsecuritycommittee.DashboardEnglish;
import com.belneno.eventsecuritycommittee.R;
import com.google.gson.JsonObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows the tourist-place list in English when from is 1 and in Arabic for any other value,
 * including the default 0 from the no-argument constructor. The int constructor also stores from
 * in the arguments, so a fragment the system recreates reads it back in onCreateView. Rows come
 * from the local database, which is refilled from the web service each time the view is created,
 * when it is empty and the service has not answered yet, and when the user pulls to refresh.
 */
public class TouristPlacesFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, Callback<JsonObject> {

	/**
	 * Kept across view recreations; onCreateView detaches the old view from its parent before
	 * inflating a new one. The search field and list are found through this view.
	 */
	View rootView;
	/**
	 * Chooses the table, the service call, the search hint, the action-bar layout and the FROM
	 * extra passed on a row tap.
	 */
	int from;
	ServiceHandler serviceHandler;
	/**
	 * Shared row list written by checkDatabase and the search watcher and read by printData and
	 * the click listener. It is cleared before each refill, so list positions map straight to
	 * indexes here.
	 */
	ArrayList<HashMap<String, String>> eventList = new ArrayList<HashMap<String, String>>();
	ImageLoader imageLoader;
	SwipeRefreshLayout swipeLayout;
	/**
	 * Assigned in onCreateView; onViewCreated, onRefresh, checkDatabase, success and failure all
	 * change its visibility.
	 */
	ProgressBar progressBar;
	/**
	 * Set once the server has answered: a table still empty then shows as an empty list instead of
	 * being fetched again.
	 */
	boolean fetched;

	/**
	 * Public no-argument constructor the framework uses when it recreates the fragment; from then
	 * comes only from the arguments bundle.
	 */
	public TouristPlacesFragment() {

	}

	/**
	 * Sets both the field and the bundle, so the value survives recreation through the no-argument
	 * constructor.
	 */
	public TouristPlacesFragment(int from) {
		this.from = from;
		Bundle arguments = new Bundle();
		arguments.putInt("from", from);
		setArguments(arguments);
	}

	/**
	 * Runs after onCreateView has returned, so progressBar is already set; any exception from
	 * starting the request is printed and ignored.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		try {
			if (from == 1) {
				UILApplication.getService().getTouristEng(this);
				progressBar.setVisibility(View.VISIBLE);
			} else {
				UILApplication.getService().getTouristArb(this);
				progressBar.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restores the language flag before it is read anywhere else in view setup.
		if (getArguments() != null) from = getArguments().getInt("from");
		System.out.println("It's here");
		// Detaches the previous root so that view is no longer attached to an old parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}
		// Any exception in setup is swallowed, and the possibly partly built rootView is still
		// returned.
		try {
			rootView = inflater.inflate(R.layout.fragment_tourist_places,
					container, false);

			if (from == 1) {
				// Sets the touch mode on the English dashboard's static sliding menu; the other
				// branch does the same on the Arabic dashboard.
				DashboardEnglish.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
				((EditText) rootView.findViewById(R.id.editTextEventSearch))
						.setHint("Search");
			} else {
				// Arabic branch: besides the menu and hint, the search text is aligned right for
				// right-to-left reading.
				DashBoardArabic.sm
						.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
				((EditText) rootView.findViewById(R.id.editTextEventSearch))
						.setHint("بحث");
				((EditText) rootView.findViewById(R.id.editTextEventSearch))
				.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}
			imageLoader = ImageLoader.getInstance();

			swipeLayout = (SwipeRefreshLayout) rootView
					.findViewById(R.id.swipe_container);
			// Pull-to-refresh calls onRefresh on this fragment, which starts a fresh request.
			swipeLayout.setOnRefreshListener(this);
			swipeLayout.setColorScheme(R.color.green, R.color.blue,
					R.color.black, R.color.yellow);

			// Must be found before checkDatabase, because an empty table makes checkDatabase show
			// this bar.
			progressBar = (ProgressBar) rootView
					.findViewById(R.id.progressBarLoading);

			checkDatabase();

			((EditText) rootView.findViewById(R.id.editTextEventSearch))
					.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							// Filter the list by the search text
							DatabaseManage db = new DatabaseManage(
									getActivity());
							// Each keystroke opens a new database connection and queries with the
							// field's whole current text, not just the changed part.
							db.open();
							eventList.clear();
							
							
							Cursor c = null;
							if (from == 1)
								c = db.getTouristENG(((EditText) rootView
										.findViewById(R.id.editTextEventSearch))
										.getText().toString());
							else
								c = db.getTouristARB(((EditText) rootView
										.findViewById(R.id.editTextEventSearch))
										.getText().toString());
							// Columns are read by position 0 to 23 into fixed keys; the column
							// order must match checkDatabase and the keys read by the click
							// listener.
							c.moveToFirst();

							for (int i = 0; i < c.getCount(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("ID", c.getString(0));
								map.put("TITLE", c.getString(1));
								map.put("TITLESELECT", c.getString(2));
								map.put("THUMBIMG", c.getString(3));
								map.put("DATE", c.getString(4));
								map.put("MDATE", c.getString(5));
								map.put("LOCATION", c.getString(6));
								map.put("LOCATION_SELECT", c.getString(7));
								map.put("DESCRIPTION", c.getString(8));
								map.put("DESCRIPTIONSELECT", c.getString(9));
								map.put("LATITUDE", c.getString(10));
								map.put("LONGITUDE", c.getString(11));
								map.put("DURATION", c.getString(12));
								map.put("DUSELECT", c.getString(13));
								map.put("VENUE", c.getString(14));
								map.put("VENUESELECT", c.getString(15));
								map.put("AUDIENCE", c.getString(16));
								map.put("AUDISELECT", c.getString(17));
								map.put("CATEGORY", c.getString(18));
								map.put("CATSELECT", c.getString(19));
								map.put("SHARELINK", c.getString(20));
								map.put("WEBLINK", c.getString(21));
								map.put("FACILITY", c.getString(22));
								map.put("IMAGES", c.getString(23));

								eventList.add(map);

								c.moveToNext();
							}
							// Cursor and database are closed before printData, since the maps
							// already hold copies of the strings.
							c.close();
							db.close();
							// Rebinds a new adapter so the list shows only the filtered rows.
							printData();
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});

		} catch (Exception e) {

		}

		return rootView;
	}

	/**
	 * Same request as onViewCreated; the swipe spinner is stopped in success or failure.
	 */
	@Override
	public void onRefresh() {
		if (from == 1) {
			UILApplication.getService().getTouristEng(this);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			UILApplication.getService().getTouristArb(this);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a new adapter over eventList on each call and sets the click listener again. All
	 * exceptions, such as a null rootView, are silently ignored.
	 */
	private void printData() {
		try {
			EventsAdapter ea = new EventsAdapter(eventList, getActivity(),
					from, false);
			((ListView) rootView.findViewById(R.id.listViewEvents))
					.setAdapter(ea);

			((ListView) rootView.findViewById(R.id.listViewEvents))
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Reads the row at the tapped position from eventList, which is the
							// list given to the adapter, so tap and data match as long as
							// eventList only changes before printData runs.
							Intent detailIntent = new Intent(getActivity(),
									TourstPlaceDetailFragment.class);
							detailIntent.putExtra("FROM", from);
							detailIntent.putExtra("ID",
									eventList.get(position).get("ID"));
							detailIntent.putExtra("TITLE",
									eventList.get(position).get("TITLE"));
							detailIntent.putExtra("TITLESELECT",
									eventList.get(position).get("TITLESELECT"));
							detailIntent.putExtra("THUMBIMG",
									eventList.get(position).get("THUMBIMG"));
							detailIntent.putExtra("DATE", eventList
									.get(position).get("DATE"));
							detailIntent.putExtra("MDATE", eventList.get(
									position).get("MDATE"));
							detailIntent.putExtra("LOCATION", eventList.get(
									position).get("LOCATION"));
							detailIntent.putExtra("LOCATION_SELECT",
									eventList.get(position).get("LOCATION_SELECT"));
							detailIntent.putExtra("DESCRIPTION", eventList
									.get(position).get("DESCRIPTION"));
							detailIntent
									.putExtra("DESCRIPTIONSELECT", eventList
											.get(position).get("DESCRIPTIONSELECT"));
							detailIntent.putExtra("LATITUDE", eventList.get(
									position).get("LATITUDE"));
							detailIntent.putExtra("LONGITUDE", eventList
									.get(position).get("LONGITUDE"));
							detailIntent.putExtra("DURATION", eventList.get(
									position).get("DURATION"));
							detailIntent.putExtra("DUSELECT",
									eventList.get(position).get("DUSELECT"));
							detailIntent.putExtra("VENUE", eventList
									.get(position).get("VENUE"));
							detailIntent.putExtra("VENUESELECT", eventList
									.get(position).get("VENUESELECT"));
							detailIntent.putExtra("AUDIENCE", eventList.get(
									position).get("AUDIENCE"));
							detailIntent.putExtra("AUDISELECT", eventList
									.get(position).get("AUDISELECT"));
							detailIntent.putExtra("CATEGORY", eventList.get(
									position).get("CATEGORY"));
							detailIntent.putExtra("CATSELECT", eventList
									.get(position).get("CATSELECT"));
							detailIntent.putExtra("SHARELINK", eventList.get(
									position).get("SHARELINK"));
							detailIntent.putExtra("WEBLINK", eventList.get(
									position).get("WEBLINK"));
							detailIntent.putExtra("FACILITY", eventList.get(
									position).get("FACILITY"));
							detailIntent.putExtra("IMAGES", eventList.get(
									position).get("IMAGES"));
							// FROM plus all 24 row values travel as string extras, so the detail
							// screen needs no database access.
							startActivity(detailIntent);
						}
					});
		} catch (Exception ex) {

		}
	}

	/**
	 * Shows the cached rows for the current language. If the table is empty, it asks the service
	 * instead, and success() later calls this method again to display the new rows; then an empty
	 * table is shown as an empty list.
	 */
	private void checkDatabase() {
		// A new connection is opened per call and closed at the end of either branch.
		DatabaseManage db = new DatabaseManage(getActivity());
		db.open();
		Cursor c = null;
		if (from == 1) {
			c = db.getTouristENG();
			// Example: 0 rows and fetched false sends a request and shows the bar; 0 rows after a
			// reply falls to the else branch, whose loop runs zero times, so printData shows an
			// empty list.
			if (c.getCount() <= 0 && !fetched) {
				UILApplication.getService().getTouristEng(this);
				progressBar.setVisibility(View.VISIBLE);
			} else {
				c.moveToFirst();
				// Cleared before refilling, so repeated calls after refreshes never duplicate
				// rows.
				eventList.clear();
				for (int i = 0; i < c.getCount(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("ID", c.getString(0));
					map.put("TITLE", c.getString(1));
					map.put("TITLESELECT", c.getString(2));
					map.put("THUMBIMG", c.getString(3));
					map.put("DATE", c.getString(4));
					map.put("MDATE", c.getString(5));
					map.put("LOCATION", c.getString(6));
					map.put("LOCATION_SELECT", c.getString(7));
					map.put("DESCRIPTION", c.getString(8));
					map.put("DESCRIPTIONSELECT", c.getString(9));
					map.put("LATITUDE", c.getString(10));
					map.put("LONGITUDE", c.getString(11));
					map.put("DURATION", c.getString(12));
					map.put("DUSELECT", c.getString(13));
					map.put("VENUE", c.getString(14));
					map.put("VENUESELECT", c.getString(15));
					map.put("AUDIENCE", c.getString(16));
					map.put("AUDISELECT", c.getString(17));
					map.put("CATEGORY", c.getString(18));
					map.put("CATSELECT", c.getString(19));
					map.put("SHARELINK", c.getString(20));
					map.put("WEBLINK", c.getString(21));
					map.put("FACILITY", c.getString(22));
					map.put("IMAGES", c.getString(23));

					eventList.add(map);

					c.moveToNext();
				}
				printData();
			}
		} else {
			c = db.getTouristARB();
			// Show the count with Arabic-Indic digits
			String value = "" + c.getCount();
			value = value.replaceAll("0", "٠").replaceAll("1", "١")
					.replaceAll("2", "٢").replaceAll("3", "٣")
					.replaceAll("4", "٤").replaceAll("5", "٥")
					.replaceAll("6", "٦").replaceAll("7", "٧")
					.replaceAll("8", "٨\u200e").replaceAll("9", "٩");
			((TextView) getActivity().findViewById(
					R.id.textViewDashboardEventsCount)).setText(value);
			// Same fetch-or-show rule as the English branch, but against the Arabic table.
			if (c.getCount() <= 0 && !fetched) {
				UILApplication.getService().getTouristArb(this);
				progressBar.setVisibility(View.VISIBLE);
			} else {
				c.moveToFirst();
				eventList.clear();
				for (int i = 0; i < c.getCount(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("ID", c.getString(0));
					map.put("TITLE", c.getString(1));
					map.put("TITLESELECT", c.getString(2));
					map.put("THUMBIMG", c.getString(3));
					map.put("DATE", c.getString(4));
					map.put("MDATE", c.getString(5));
					map.put("LOCATION", c.getString(6));
					map.put("LOCATION_SELECT", c.getString(7));
					map.put("DESCRIPTION", c.getString(8));
					map.put("DESCRIPTIONSELECT", c.getString(9));
					map.put("LATITUDE", c.getString(10));
					map.put("LONGITUDE", c.getString(11));
					map.put("DURATION", c.getString(12));
					map.put("DUSELECT", c.getString(13));
					map.put("VENUE", c.getString(14));
					map.put("VENUESELECT", c.getString(15));
					map.put("AUDIENCE", c.getString(16));
					map.put("AUDISELECT", c.getString(17));
					map.put("CATEGORY", c.getString(18));
					map.put("CATSELECT", c.getString(19));
					map.put("SHARELINK", c.getString(20));
					map.put("WEBLINK", c.getString(21));
					map.put("FACILITY", c.getString(22));
					map.put("IMAGES", c.getString(23));

					eventList.add(map);

					c.moveToNext();
				}
				printData();
			}
		}
		// Reached from both branches, so the cursor and connection are released even when only a
		// request was sent.
		c.close();
		db.close();
	}

	/**
	 * The custom action bar is rebuilt on every resume because other screens of the activity may
	 * have replaced it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		AppCompatActivity activity = ((AppCompatActivity) getActivity());
		activity.getSupportActionBar().setDisplayOptions(
				android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		activity.getSupportActionBar().setCustomView(R.layout.custom_actionbar);
		((LinearLayout) activity.findViewById(R.id.layoutActionbar))
				.setBackgroundColor(ContextCompat.getColor(getContext(),
						R.color.themeColor));
		// English: left button opens the menu and right button toggles search; the Arabic branch
		// swaps these sides for a right-to-left layout.
		if (from == 1) {
			((ImageView) activity.findViewById(R.id.imageViewMenuEnglishBack))
					.setVisibility(View.GONE);
			((ImageView) activity.findViewById(R.id.imageViewMenuEnglish))
					.setVisibility(View.VISIBLE);
			((TextView) activity.findViewById(R.id.textViewActionbarText))
					.setText("Tourist Places");
			((TextView) activity.findViewById(R.id.textViewActionbarText))
					.setVisibility(View.VISIBLE);
			((LinearLayout) activity.findViewById(R.id.actionbarLeftButton))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Toggles the sliding menu through a static method on the English
							// dashboard.
							DashboardEnglish.toggle();
						}
					});

			((ImageView) activity.findViewById(R.id.imageViewMenuEnglishSearch))
					.setVisibility(View.VISIBLE);
			((LinearLayout) activity.findViewById(R.id.actionbarRightButton))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Toggle the search field
							((EditText) rootView
									.findViewById(R.id.editTextEventSearch))
									.setText("");
							// When hidden: show, focus and open the keyboard; when shown: hide it
							// and close the keyboard.
							if (((EditText) rootView
									.findViewById(R.id.editTextEventSearch))
									.getVisibility() == View.GONE) {
								((EditText) rootView
										.findViewById(R.id.editTextEventSearch))
										.setVisibility(View.VISIBLE);
								((EditText) rootView
										.findViewById(R.id.editTextEventSearch))
										.requestFocus();
								InputMethodManager imm = (InputMethodManager) getActivity()
										.getSystemService(
												Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(
										(EditText) rootView
												.findViewById(R.id.editTextEventSearch),
										InputMethodManager.SHOW_IMPLICIT);
							} else {
								((EditText) rootView
										.findViewById(R.id.editTextEventSearch))
										.setVisibility(View.GONE);
								CommonClass.hideKeyboard(getActivity());
							}
						}
					});
		} else {
			((ImageView) activity.findViewById(R.id.imageViewMenuArabicBack))
					.setVisibility(View.GONE);
			((ImageView) activity.findViewById(R.id.imageViewMenuArabic))
					.setVisibility(View.VISIBLE);
			((TextView) activity.findViewById(R.id.textViewActionbarText))
					.setText("الجذب السياحي");
			((TextView) activity.findViewById(R.id.textViewActionbarText))
					.setVisibility(View.VISIBLE);
			((LinearLayout) activity.findViewById(R.id.actionbarRightButton))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Toggles the menu through the Arabic dashboard's static method; in
							// this layout it is on the right.
							DashBoardArabic.toggle();
						}
					});

			((ImageView) activity.findViewById(R.id.imageViewMenuArabicSearch))
					.setVisibility(View.VISIBLE);
			((LinearLayout) activity.findViewById(R.id.actionbarLeftButton))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Toggle the search field
							((EditText) rootView
									.findViewById(R.id.editTextEventSearch))
									.setText("");
							// Same toggle as the English search button, bound to the left button
							// for the right-to-left layout.
							if (((EditText) rootView
									.findViewById(R.id.editTextEventSearch))
									.getVisibility() == View.GONE) {
								((EditText) rootView
										.findViewById(R.id.editTextEventSearch))
										.setVisibility(View.VISIBLE);
								((EditText) rootView
										.findViewById(R.id.editTextEventSearch))
										.requestFocus();
								InputMethodManager imm = (InputMethodManager) getActivity()
										.getSystemService(
												Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(
										(EditText) rootView
												.findViewById(R.id.editTextEventSearch),
										InputMethodManager.SHOW_IMPLICIT);
							} else {
								((EditText) rootView
										.findViewById(R.id.editTextEventSearch))
										.setVisibility(View.GONE);
								CommonClass.hideKeyboard(getActivity());
							}
						}
					});
		}

	}

	/**
	 * Only calls the superclass; no setup depends on the attach step.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Hides both loading signs, so the user can pull to refresh again.
	 */
	@Override
	public void failure(RetrofitError error) {
		progressBar.setVisibility(View.GONE);
		if (swipeLayout != null)
			swipeLayout.setRefreshing(false);

		// A dialog is shown only when the device has no network; other request errors leave just
		// the current list on screen.
		if (!CommonClass.isNetworkAvailable(getActivity())) {
			CommonClass.createDialog(getActivity(),
					"Please check the network connection.");
		}
	}

	@Override
	public void success(JsonObject json, Response response) {
		progressBar.setVisibility(View.GONE);
		// Set before checkDatabase runs below, so a reply that leaves the table empty shows an
		// empty list instead of starting another request.
		fetched = true;
		try {
			DatabaseManage db = new DatabaseManage(getActivity());
			db.open();
			// The table for the current language is cleared before parsing. If the response has no
			// "name" array, the table stays empty, and the checkDatabase call below shows it so.
			if (from == 1)
				db.deleteTouristENG();
			else
				db.deleteTouristARB();

			JSONArray data;
			try {
				// Turns the Gson tree into an org.json object via its text form; a missing "name"
				// array throws JSONException and skips the inserts.
				JSONObject jObj = new JSONObject(json.toString());
				data = jObj.getJSONArray("name");
				db.close();
				db.open();
				// Once the array is found, the table is cleared again, so the inserts always begin
				// on an empty table.
				if (from == 1)
					db.deleteTouristENG();
				else
					db.deleteTouristARB();

				for (int i = 0; i < data.length(); i++) {
					JSONObject object = data.getJSONObject(i);
					// Only id, title, thumbnail, description, coordinates, links, facility type
					// and images come from the reply; other columns get empty strings. A missing
					// key throws JSONException and ends the loop, keeping rows already inserted.
					if (from == 1)
						db.insertTouristENG(object.getString("id"),
								object.getString("title"),
								"",
								object.getString("thumb_image"),"","","","",
								object.getString("description"),
								"",
								object.getString("latitude"),
								object.getString("longitude"), "", "", "", "",
								"", "", "", "",object.getString("share_link"),object.getString("website_link"),
								object.getString("facility_type"), object.getString("images"));
					else {
						String title = object.getString("title");
						String description = object.getString("description");

						// If either conversion fails, the trace is printed and the values read
						// from the JSON are inserted unchanged.
						try {
							byte[] bytes = title.getBytes("UTF-8");
							title = new String(bytes, "UTF-8");
							bytes = description.getBytes("UTF-8");
							description = new String(bytes, "UTF-8");
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						db.insertTouristARB(object.getString("id"),
								title,
								"",
								object.getString("thumb_image"),"","","","",
								description,
								"",
								object.getString("latitude"),
								object.getString("longitude"), "", "", "", "",
								"", "", "", "",object.getString("share_link"),object.getString("website_link"),
								object.getString("facility_type"), object.getString("images"));
					}
					// Drop the cached thumbnail so it is reloaded
					try {
						// Failures here are caught inside the loop, so a problem clearing one
						// row's cached image never stops the remaining rows from being inserted.
						// The list loads each thumbnail from this address (EventsAdapter).
						String thumb = CommonClass.IMG_URL + "/uploads/tourist_places/"
								+ object.getString("thumb_image");
						// Finds the disk-cache file for the thumbnail address and deletes it, so
						// the image is downloaded again.
						File imgFile = imageLoader.getDiscCache().get(thumb);
						if (imgFile.exists()) {
							imgFile.delete();
						}

						// The memory cache is cleared too; otherwise the old bitmap could still
						// show without a disk read.
						MemoryCacheUtils.removeFromCache(thumb,
								imageLoader.getMemoryCache());
					} catch (Exception ex) {

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();

			} finally {
				// Runs after a JSON error as well, so the connection opened above is always
				// closed.
				db.close();
			}

			// Stops the pull-to-refresh spinner whether or not parsing worked, then reloads and
			// redraws from the table.
			if (swipeLayout != null)
				swipeLayout.setRefreshing(false);
			// Reads the table again for the current language and updates the list, plus the
			// dashboard count on the Arabic side.
			checkDatabase();
		} catch (Exception ex) {

		}
	}
}
