/*
 * Shows a month calendar of events in English or Arabic, chosen by from, and lists the events of
 * whichever day the user taps. addEventsToCalendar reads the chosen language's event table into
 * eventList and colours each event day red if it has passed or green if not. When that table is
 * empty, it asks the server for events, and success() stores them and runs it again. A tap on a
 * day rebuilds eventList, copies that day's events into eventListSearch, paints the day blue and
 * shows the events in a list whose rows open a detail screen. onAttach sets up the host activity's
 * action bar, with mirrored button sides for the two languages.
 */
package com.belneno.esc.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belneno.esc.adapters.CalendarListAdapter;
import com.belneno.esc.utils.DatabaseManage;
import com.belneno.esc.utils.UILApplication;
import com.belneno.eventsecuritycommittee.DashBoardArabic;
import com.belneno.eventsecuritycommittee.DashboardEnglish;
import com.belneno.eventsecuritycommittee.R;
import com.google.gson.JsonObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The fragment is itself the Retrofit callback for the event download, so success() can write rows
 * and redraw the calendar it owns.
 */
public class CalendarFragment  extends Fragment implements Callback<JsonObject> {

	private CaldroidFragment caldroidFragment;
	/**
	 * Every event of the chosen language, in cursor order, each stored as a map keyed by
	 * upper-case field names plus GETDATE, the day part of DATE.
	 */
	ArrayList<HashMap<String, String>> eventList = new ArrayList<HashMap<String, String>>();
	/**
	 * Events of the last tapped day; it backs both the list adapter and the row click handler, so
	 * list positions index into it.
	 */
	ArrayList<HashMap<String, String>> eventListSearch = new ArrayList<HashMap<String, String>>();
	/**
	 * from 1 picks the English table, service call, action-bar texts and dashboard; any other
	 * value picks Arabic. home 1 shows a back button.
	 */
	int home,from;
	/**
	 * Set once the server has answered: a table still empty then stays empty instead of being
	 * fetched again.
	 */
	boolean fetched;
	/**
	 * The system re-creates the fragment through this one; onAttach then reads from and home back
	 * from the arguments that the other constructor stores.
	 */
	public CalendarFragment(){}
	/**
	 * Keeps the values in fields for immediate use and in the arguments so that onAttach can
	 * restore them after a re-creation.
	 */
	public CalendarFragment(int from,int home){
		this.from=from;
		this.home=home;
		Bundle arguments = new Bundle();
		arguments.putInt("from", from);
		arguments.putInt("home", home);
		setArguments(arguments);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A plain FrameLayout is returned as the fixed root so that populateViewForOrientation can
		// later swap its contents without replacing the fragment's view.
		final FrameLayout root = new FrameLayout(getActivity());
		populateViewForOrientation(inflater, root);
		return root;
	}
	/**
	 * Rebuilds eventList from scratch on each call and recolours every event day as it goes, which
	 * also wipes any earlier blue selection.
	 */
	private void addEventsToCalendar() {
		eventList.clear();
		DatabaseManage db = new DatabaseManage(getActivity());
		db.open();
		Cursor c;
		if (from == 1) {
			c = db.getEventsENG();
		}else {
			c = db.getEventsARB();
		}
		// The loop steps the cursor forward once per row, exactly getCount() times from the first
		// row.
		c.moveToFirst();
		if (c.getCount() > 0) {
			for (int i = 0; i < c.getCount(); i++) {
				// Column 4 holds the date and time separated by whitespace. Only the first token,
				// split on '-', is used, so that token must hold year, month and day as numbers or
				// parsing throws.
				String determineCorrectDate = c.getString(4);
				String datefix[] = determineCorrectDate.split("\\s+");
				String checkDateEqualsForToatlEvent = datefix[0];
				String date[] = checkDateEqualsForToatlEvent.split("-");
				int year = Integer.parseInt(date[0]);
				int month = Integer.parseInt(date[1]);
				int day = Integer.parseInt(date[2]);
				setCustomResourceForDate(year, month, day);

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
				// Matching on the day part alone lets the tap handler compare it with a yyyy-MM-dd
				// string.
				map.put("GETDATE", datefix[0]);
				map.put("FACILITY", c.getString(22));
				map.put("IMAGES", c.getString(23));
				eventList.add(map);
				c.moveToNext();
			}
		} else if (!fetched) {
			// No stored rows triggers a fetch, until the server has answered. The result arrives in
			// success(), which stores the rows and calls this method again.
			if (from == 1) {
				UILApplication.getService().getEventEng(this);
			} else {
				UILApplication.getService().getEventArb(this);
			}
		}
		// The cursor and database close on both branches. A fetch started above completes
		// asynchronously, after this close.
		c.close();
		db.close();
	}
	/**
	 * Only colours anything once caldroidFragment exists, so a call before the calendar is created
	 * records nothing.
	 */
	@SuppressWarnings("deprecation")
	void setCustomResourceForDate(int year, int month, int day) {

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DATE, day);
		// Calendar months start at 0, so a month field of 3 from the stored text becomes
		// Calendar.MONTH 2.
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.YEAR, year);
		// The end of that day, so that a date of today still counts as upcoming.
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		// Setting date customization
		Date eventDate = cal.getTime();
		// Because the time was set to the last second of the day, only days that have fully ended
		// turn red. Today and later days turn green.
		if (cal.before(Calendar.getInstance())) {
			if (caldroidFragment != null) {
				caldroidFragment.setBackgroundDrawableForDate(
						ContextCompat.getDrawable(UILApplication.getContext(), android.R.color.holo_red_dark), eventDate);
				caldroidFragment
						.setTextColorForDate(R.color.white, eventDate);
			}
		}else {
			if (caldroidFragment != null) {
				caldroidFragment
						.setBackgroundDrawableForDate(ContextCompat.getDrawable(UILApplication.getContext(), R.color.green),	eventDate);
				caldroidFragment
						.setTextColorForDate(R.color.white, eventDate);
			}
		}
	}
	/**
	 * Blue overrides the red or green of that day until the next addEventsToCalendar repaints it.
	 */
	private void setSelectedColor(Date selectedate) {
		if (caldroidFragment != null) {
			caldroidFragment.setBackgroundDrawableForDate(ContextCompat.getDrawable(UILApplication.getContext(), R.color.blue),
					selectedate);
			caldroidFragment.setTextColorForDate(R.color.white, selectedate);
		}
	}
	/**
	 * The host must be an AppCompatActivity with a support action bar, and custom_actionbar must
	 * contain every id looked up here, or a cast or null error follows.
	 */
	@SuppressLint("NewApi")
	@Override
    public void onAttach(Activity activity) {
		// from and home come back from the arguments here, because the no-argument constructor
		// leaves them at 0.
		super.onAttach(activity);
		if (getArguments() != null) {
			from = getArguments().getInt("from");
			home = getArguments().getInt("home");
		}
		final AppCompatActivity act = (AppCompatActivity) activity;
		ActionBar mActionBar = act.getSupportActionBar();
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setCustomView(R.layout.custom_actionbar);
		LinearLayout layout=(LinearLayout) act.findViewById(R.id.layoutActionbar);
		layout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.themeColor));
		// In English the left button toggles the side menu and the right button goes back. In
		// Arabic the two sides are swapped.
		if(from==1){
			((ImageView) act.findViewById(R.id.imageViewMenuEnglishBack)).setVisibility(View.GONE);
			((ImageView) act.findViewById(R.id.imageViewMenuEnglish)).setVisibility(View.VISIBLE);
			((TextView) act.findViewById(R.id.textViewActionbarText)).setText("Calendar");
			((TextView) act.findViewById(R.id.textViewActionbarText)).setVisibility(View.VISIBLE);
			((LinearLayout) act.findViewById(R.id.actionbarLeftButton)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DashboardEnglish.toggle();
				}
			});
			((ImageView) act.findViewById(R.id.imageViewMenuEnglishSearch)).setVisibility(View.GONE);
			// With home 1 a back button appears. It pops the back stack down to and including the
			// entry named "tag".
			if(home==1){
				((ImageView)act.findViewById(R.id.imageViewMenuEnglishBack)).setVisibility(View.VISIBLE);
				((LinearLayout) act.findViewById(R.id.actionbarRightButton)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						FragmentTransaction ft = act.getSupportFragmentManager().beginTransaction();
						act.getSupportFragmentManager().popBackStack ("tag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
						ft.commit();
					}
				});
			}
		}else{
			((ImageView) act.findViewById(R.id.imageViewMenuArabicBack)).setVisibility(View.GONE);
			((ImageView) act.findViewById(R.id.imageViewMenuArabic)).setVisibility(View.VISIBLE);
			((TextView) act.findViewById(R.id.textViewActionbarText)).setText("التقويم");
			((TextView) act.findViewById(R.id.textViewActionbarText)).setVisibility(View.VISIBLE);
			((LinearLayout) act.findViewById(R.id.actionbarRightButton)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DashBoardArabic.toggle();
				}
			});
			((ImageView) act.findViewById(R.id.imageViewMenuArabicSearch)).setVisibility(View.GONE);
			if(home==1){
				((ImageView) act.findViewById(R.id.imageViewMenuArabicBack)).setVisibility(View.VISIBLE);
				((LinearLayout) act.findViewById(R.id.actionbarLeftButton)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						FragmentTransaction ft = act.getSupportFragmentManager().beginTransaction();
						act.getSupportFragmentManager().popBackStack ("tag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
						ft.commit();
					}
				});
			}
		}
	}

	/**
	 * A failure leaves fetched false, so the next addEventsToCalendar call that finds the table
	 * empty requests events again.
	 */
	@Override
	public void failure(RetrofitError error) {
	}
	/**
	 * This replaces every row in the chosen language's table with the "name" array and then
	 * redraws. If one item lacks a key, getString throws and later items are not inserted, but
	 * addEventsToCalendar still runs on what was stored. An answer that arrives after the user has
	 * left the calendar is dropped.
	 */
	@Override
	public void success(JsonObject json, Response response) {
		if (getActivity() == null) return;
		// This is set before parsing so that even a malformed reply stops addEventsToCalendar,
		// called at the end, from starting another request on a still-empty table.
		fetched = true;
		DatabaseManage db = new DatabaseManage(getActivity());
		db.open();
		try {
			JSONObject js = new JSONObject(json.toString());
			// If "name" is missing, this throws before the delete below, so the stored rows
			// survive and are shown.
			JSONArray array = new JSONArray(js.getJSONArray("name").toString());
			if (from == 1) {
				// Deleting first makes each successful reply replace the table rather than add
				// duplicates.
				db.deleteEventsENG();
			} else {
				db.deleteEventsARB();
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				if (from == 1) {
					// The 24 values are passed in the same sequence as the cursor indexes 0 to 23
					// that addEventsToCalendar reads back.
					db.insertEventsENG(obj.getString("id"),obj.getString("eventtitle"),obj.getString("titleselect"),
					obj.getString("thumbimg"),obj.getString("date"),obj.getString("mdate"),obj.getString("location"),
					obj.getString("locationselect"),obj.getString("description"),obj.getString("descselect"),
					obj.getString("lattitude"),obj.getString("longitude"),obj.getString("duration"),obj.getString("duselect"),
					obj.getString("venue"),obj.getString("venuselect"),obj.getString("audience"),obj.getString("audiselect"),
					obj.getString("category"),obj.getString("catselect"),obj.getString("sharelink"),obj.getString("weblink"),
					obj.getString("facility_type"), obj.getString("images"));
				} else {
					String title=obj.getString("eventtitle");
					String mdate=obj.getString("mdate");
					String location=obj.getString("location");
					String description=obj.getString("description");
					String duration=obj.getString("duration");
					String vaenue=obj.getString("venue");
					String audience=obj.getString("audience");
					String category=obj.getString("category");
					try{
						byte[] titlebuf = title.getBytes("UTF-8");
						title = new String(titlebuf,"UTF-8");
						byte[] mdatebuf = mdate.getBytes("UTF-8");
						mdate = new String(mdatebuf,"UTF-8");
						byte[] locationbuf = location.getBytes("UTF-8");
						location = new String(locationbuf,"UTF-8");
						byte[] descriptionbuf = description.getBytes("UTF-8");
						description = new String(descriptionbuf,"UTF-8");
						byte[] durationbuf = duration.getBytes("UTF-8");
						duration = new String(durationbuf,"UTF-8");
						byte[] vaenuebuf = vaenue.getBytes("UTF-8");
						vaenue = new String(vaenuebuf,"UTF-8");
						byte[] audiencebuf = audience.getBytes("UTF-8");
						audience = new String(audiencebuf,"UTF-8");
						byte[] categorybuf = category.getBytes("UTF-8");
						category = new String(categorybuf,"UTF-8");
					}catch(Exception e1){
						e1.printStackTrace();
					}
					System.out.println("Title = "+title);
					// Same argument sequence as the English insert, with the eight text fields
					// read above put in their places.
					db.insertEventsARB(obj.getString("id"), title,
							obj.getString("titleselect"),
							obj.getString("thumbimg"), obj.getString("date"),
							mdate,
							location,
							obj.getString("locationselect"),
							description,
							obj.getString("descselect"),
							obj.getString("lattitude"),
							obj.getString("longitude"), duration,
							obj.getString("duselect"),
							vaenue,
							obj.getString("venuselect"), audience,
							obj.getString("audiselect"),
							category,
							obj.getString("catselect"),
							obj.getString("sharelink"),
							obj.getString("weblink"), obj.getString("facility_type"),obj.getString("images"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		// The calendar already exists here, since the request is only made from
		// populateViewForOrientation, after caldroidFragment is assigned. refreshView makes the
		// new colours visible.
		addEventsToCalendar();
		caldroidFragment.refreshView();
	}
	private void populateViewForOrientation(LayoutInflater inflater,
			ViewGroup viewGroup) {
		// Clearing the root first stops a layout change from stacking a second calendar layout on
		// top of the old one.
		viewGroup.removeAllViewsInLayout();
		final View rootView = inflater.inflate(
				R.layout.calendar_fragment, viewGroup);
		// Any exception in this setup, including from the dashboards' sliding menu or the
		// database, ends it silently and leaves the layout without a calendar.
		try{
			if (from == 1) {
				// Margin mode lets the side menu open only from a drag at the screen edge, so
				// horizontal swipes over the calendar change the month instead.
				DashboardEnglish.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			}else{
				DashBoardArabic.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			}
			// The pattern matches GETDATE, so formatter.format(tapped day) equals the stored day
			// string for events on that day.
			final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			caldroidFragment = new CaldroidFragment();
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH counts from 0, so adding 1 gives the 1-to-12 month the calendar
			// arguments take. The calendar opens on the current month.
			args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
			args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
			args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
			// Six week rows keep the grid the same height in every month.
			args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
			caldroidFragment.setArguments(args);
			// This call must come after caldroidFragment is assigned, or setCustomResourceForDate
			// would skip every colour on first display.
			addEventsToCalendar();
			CaldroidListener listener = new CaldroidListener() {
				@Override
				public void onSelectDate(Date date, View view) {
					// Reloading first repaints all event days, removing the previous day's blue,
					// and picks up rows stored since the view was built.
					addEventsToCalendar();
					eventListSearch.clear();
					for (int i = 0; i < eventList.size(); i++) {
						// A day with no events adds nothing, is not painted blue and shows an
						// empty list.
						if (eventList.get(i).get("GETDATE").equals(formatter.format(date))) {
							eventListSearch.add(eventList.get(i));
							setSelectedColor(date);
						}
					}
					// Colour changes made through setBackgroundDrawableForDate only show after
					// refreshView.
					caldroidFragment.refreshView();
					// A fresh adapter over eventListSearch is set on each tap, so the list always
					// shows the day just tapped.
					CalendarListAdapter adapter = new CalendarListAdapter(eventListSearch, getActivity(),from);
					((ListView) rootView.findViewById(R.id.listViewCalendar)).setAdapter(adapter);
					((ListView) rootView.findViewById(R.id.listViewCalendar)).setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(final AdapterView<?> parent, final View itemView, int position, long id) {
									// Every field of the tapped event goes as a string extra under
									// its map key, plus FROM, so the detail screen needs no
									// database read.
									Intent i=new Intent(getActivity(), EventDetailFragment.class);
									i.putExtra("FROM", from);
									i.putExtra("ID", eventListSearch.get(position).get("ID"));
									i.putExtra("TITLE", eventListSearch.get(position).get("TITLE"));
									i.putExtra("TITLESELECT", eventListSearch.get(position).get("TITLESELECT"));
									i.putExtra("THUMBIMG", eventListSearch.get(position).get("THUMBIMG"));
									i.putExtra("DATE", eventListSearch.get(position).get("DATE"));
									i.putExtra("MDATE", eventListSearch.get(position).get("MDATE"));
									i.putExtra("LOCATION", eventListSearch.get(position).get("LOCATION"));
									i.putExtra("LOCATION_SELECT", eventListSearch.get(position).get("LOCATION_SELECT"));
									i.putExtra("DESCRIPTION", eventListSearch.get(position).get("DESCRIPTION"));
									i.putExtra("DESCRIPTIONSELECT", eventListSearch.get(position).get("DESCRIPTIONSELECT"));
									i.putExtra("LATITUDE", eventListSearch.get(position).get("LATITUDE"));
									i.putExtra("LONGITUDE", eventListSearch.get(position).get("LONGITUDE"));
									i.putExtra("DURATION", eventListSearch.get(position).get("DURATION"));
									i.putExtra("DUSELECT", eventListSearch.get(position).get("DUSELECT"));
									i.putExtra("VENUE", eventListSearch.get(position).get("VENUE"));
									i.putExtra("VENUESELECT", eventListSearch.get(position).get("VENUESELECT"));
									i.putExtra("AUDIENCE", eventListSearch.get(position).get("AUDIENCE"));
									i.putExtra("AUDISELECT", eventListSearch.get(position).get("AUDISELECT"));
									i.putExtra("CATEGORY", eventListSearch.get(position).get("CATEGORY"));
									i.putExtra("CATSELECT", eventListSearch.get(position).get("CATSELECT"));
									i.putExtra("SHARELINK", eventListSearch.get(position).get("SHARELINK"));
									i.putExtra("WEBLINK", eventListSearch.get(position).get("WEBLINK"));
									i.putExtra("FACILITY", eventListSearch.get(position).get("FACILITY"));
									i.putExtra("IMAGES", eventListSearch.get(position).get("IMAGES"));
									startActivity(i);
								}
							});
				}
				// Month changes need no work, since colours were set for every event day
				// regardless of month.
				@Override
				public void onChangeMonth(int month, int year) {
				}

				@Override
				public void onLongClickDate(Date date, View view) {
				}
				@Override
				public void onCaldroidViewCreated() {
				}
			};
			caldroidFragment.setCaldroidListener(listener);
			// The calendar is a child fragment placed in calendar1. replace swaps out any calendar
			// from an earlier build of this layout.
			FragmentTransaction t = getChildFragmentManager().beginTransaction();
			t.replace(R.id.calendar1, caldroidFragment);
			t.commit();
		}catch(Exception e){
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// getView() returns the FrameLayout created in onCreateView, so the layout is rebuilt in
		// place. The new calendar reopens on the current month with no day selected.
		populateViewForOrientation(LayoutInflater.from(getActivity()), (ViewGroup) getView());
	}
}
