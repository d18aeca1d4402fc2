/*
 * Shows events from a local database as image markers on a map centred on one fixed point, and
 * opens the event detail screen when a marker is tapped. onCreateView inflates the view and asks
 * for the map. onMapReady stores the map, sets the zoom from the range buttons and calls addDatas,
 * which reads the ENG or ARB event table chosen by from. When that table is empty and the server
 * has not yet answered, addDatas requests the events with this fragment as the Retrofit callback.
 * success then rewrites the table and calls addDatas again. Markers are added as their images
 * finish loading, at the same index in marker_id that their event has in eventList, and the tap
 * handler relies on that pairing.
 */
package com.belneno.esc.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneno.esc.utils.CommonClass;
import com.belneno.esc.utils.DatabaseManage;
import com.belneno.esc.utils.SupportMapFragmentNew;
import com.belneno.esc.utils.UILApplication;
import com.belneno.eventsecuritycommittee.DashBoardArabic;
import com.belneno.eventsecuritycommittee.DashboardEnglish;
import com.belneno.eventsecuritycommittee.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements both callbacks itself: the Retrofit reply for the event request and the map-ready
 * signal, and both lead into addDatas.
 */
public class MapFragment extends Fragment implements Callback<JsonObject>, OnMapReadyCallback {
    /**
     * Null until onMapReady; initilizeMap returns without doing anything while it is null.
     */
    private GoogleMap googleMap;
    View rootView;
    /**
     * The two range buttons. Tapping one disables it and enables the other, so the disabled one
     * marks the chosen range, and onMapReady reads that state.
     */
    LinearLayout Nearby, fiftykm;
    /**
     * Index-aligned with eventList: entry i holds the marker for event i, or stays null until that
     * marker's image has loaded.
     */
    ArrayList<Marker> marker_id = new ArrayList<>();
    /**
     * 1 selects the ENG tables, the English service call and the DashboardEnglish menu; any other
     * value, including the default 0, selects the ARB ones.
     */
    int from;
    /**
     * Set once the server has answered: a table still empty then stays empty instead of being
     * fetched again.
     */
    boolean fetched;
    /**
     * One map of column values per database row, keyed by the names the tap handler copies into
     * intent extras.
     */
    ArrayList<HashMap<String, String>> eventList = new ArrayList<>();
    /**
     * Shows noimage while loading and on failure. Only onLoadingComplete adds a marker, so an
     * event whose image fails to load gets no marker, and its marker_id entry stays null.
     */
    DisplayImageOptions imageOptions;
    ImageLoader imageLoader;

    /**
     * The system re-creates the fragment through this one; onAttach then reads from back from the
     * arguments that the other constructor stores.
     */
    public MapFragment() {}

    /**
     * Stores from both in the field and in the arguments bundle under "from". setArguments has to
     * run here, before the fragment is attached.
     */
    public MapFragment(int from) {
        this.from = from;
        Bundle arguments = new Bundle();
        arguments.putInt("from", from);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps googleMap, eventList and marker_id across configuration changes, which is why
        // onCreateView checks for an existing rootView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a retained instance, the previous rootView may still sit in the old container, so
        // it is detached from its parent before a new one is inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        // Any exception during setup is caught without a message and rootView is returned. If
        // inflate itself throws, rootView keeps its earlier value, or null.
        try {
            // attachToRoot is false because the container adds the returned view itself.
            rootView = inflater.inflate(R.layout.map_fragment, container, false);
            // TOUCHMODE_MARGIN lets the sliding menu open only from a swipe at the screen edge, so
            // drags elsewhere reach the map.
            if (from == 1)
                DashboardEnglish.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            else
                DashBoardArabic.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);


            imageLoader = ImageLoader.getInstance();
            // Memory and disk caching let a later addDatas pass, such as one for a re-created
            // view, take thumbnails from the cache.
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.noimage)
                    .showImageForEmptyUri(R.drawable.noimage)
                    .showImageOnFail(R.drawable.noimage)
                    .cacheInMemory(true).cacheOnDisc(true)
                    .considerExifParams(true).build();


            Nearby = (LinearLayout) rootView.findViewById(R.id.ButtonMapNearby);
            fiftykm = (LinearLayout) rootView.findViewById(R.id.ButtonMap50km);

            // Each new view holds a new map fragment, even for the retained instance, so its map is
            // requested every time.
            SupportMapFragmentNew mapFragment = (SupportMapFragmentNew) getChildFragmentManager().findFragmentById(R.id.map);
            // onMapReady runs once the map is ready, and nothing that touches googleMap runs
            // before then.
            mapFragment.getMapAsync(this);

            Nearby.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Highlights Nearby, clears the highlight on the other button, and disables
                    // Nearby so it cannot be chosen twice.
                    fiftykm.setBackgroundColor(Color.TRANSPARENT);
                    Nearby.setBackgroundResource(R.drawable.green_over);
                    Nearby.setEnabled(false);
                    fiftykm.setEnabled(true);
                    // Range 0 is zoom 13. If the map has not arrived yet, nothing happens here,
                    // and onMapReady later applies the range from the button state.
                    initilizeMap(0);
                }
            });
            fiftykm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Nearby.setBackgroundColor(Color.TRANSPARENT);
                    fiftykm.setBackgroundResource(R.drawable.green_over);
                    Nearby.setEnabled(true);
                    fiftykm.setEnabled(false);
                    // Range 1 is zoom 10, the wider view.
                    initilizeMap(1);
                }
            });
        } catch (Exception e) {
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Both modes share one centre and differ only in zoom. Each zoom step halves the visible span,
     * so 10 shows about 8 times the width of 13. A range chosen before the map has arrived is
     * applied by onMapReady.
     */
    private void initilizeMap(int range) {
        if (googleMap == null) return;
        // Any range other than 0 gets the wider zoom.
        if (range == 0) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(25.1971, 55.2741)).zoom(13).build();
            // animateCamera moves smoothly from the current view instead of jumping.
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } else {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(25.1971, 55.2741)).zoom(10).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    //--add marker to map
    private void addmarker(final Double Latitude, final Double Longitude, final String img_url, final int pos, final String title) {
        // Builds the marker's look from map_marker. The title is set now, and the image is filled
        // in later by the image loader. Markers therefore appear one at a time, in whatever order
        // their images finish.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so createDrawableFromView gives it layout params before
        // measuring.
        final View v = inflater.inflate(R.layout.map_marker, null);
        ImageView imgview = (ImageView) v.findViewById(R.id.imageViewMapImage);
        TextView textView = (TextView) v.findViewById(R.id.textViewTitleMarker);
        textView.setText(title);

        // The thumbnail path is appended to CommonClass.IMG_URL. A failed load ends in
        // onLoadingFailed, which adds no marker.
        imageLoader.displayImage(CommonClass.IMG_URL + img_url, imgview, imageOptions, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Once the fragment is detached, getActivity() returns null, so a late callback
                // throws here and is caught instead of crashing.
                try {
                    // The snippet carries the thumbnail path. Marker taps are matched back to
                    // events through the Marker object, as events may share a thumbnail.
                    Marker m = googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(Latitude, Longitude))
                            .snippet(img_url)
                            .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(getActivity(), v))));
                    // Uses set rather than add because addDatas has already put a null placeholder
                    // at pos, so each marker lands at its own event's index whatever the finishing
                    // order.
                    marker_id.set(pos, m);
                } catch (Exception e) {

                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

    }

    /**
     * Renders a view that is not on screen into a bitmap of its measured size. context must be an
     * Activity, or the cast below throws.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        // The view was inflated without a parent, and measuring needs layout params.
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The raw pixel sizes are passed as measure specs. A value such as 1080 has no mode bits
        // set, so it reads as UNSPECIFIED and the view measures to its wrap-content size.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // The bitmap below uses the measured size, not these screen-sized bounds, so drawing is
        // clipped to the top-left measured area.
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // ARGB_8888 keeps transparency around the marker shape.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Restores from after the system re-creates the fragment. Without arguments, from stays 0
        // and the ARB branch is taken.
        if (getArguments() != null) from = getArguments().getInt("from");
        // The host must be an AppCompatActivity with a support action bar, or the cast or the next
        // call throws.
        AppCompatActivity actionBarActivity = ((AppCompatActivity) activity);
        // Setting only DISPLAY_SHOW_CUSTOM turns off the other display options, so the
        // custom_actionbar layout supplies the whole bar.
        actionBarActivity.getSupportActionBar().setDisplayOptions(actionBarActivity.getSupportActionBar().DISPLAY_SHOW_CUSTOM);
        actionBarActivity.getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        actionBarActivity.findViewById(R.id.layoutActionbar).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.themeColor));
        // The branches differ in which back, menu and search icons change, in the title text, and
        // in whether the left or the right bar button toggles the menu.
        if (from == 1) {
            ((ImageView) actionBarActivity.findViewById(R.id.imageViewMenuEnglishBack)).setVisibility(View.GONE);
            ((ImageView) actionBarActivity.findViewById(R.id.imageViewMenuEnglish)).setVisibility(View.VISIBLE);

            ((TextView) actionBarActivity.findViewById(R.id.textViewActionbarText)).setText("Map");
            ((TextView) actionBarActivity.findViewById(R.id.textViewActionbarText)).setVisibility(View.VISIBLE);
            ((LinearLayout) actionBarActivity.findViewById(R.id.actionbarLeftButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens or closes the sliding menu held by the dashboard activity.
                    DashboardEnglish.toggle();
                }
            });

            ((ImageView) actionBarActivity.findViewById(R.id.imageViewMenuEnglishSearch)).setVisibility(View.GONE);
        } else {
            ((ImageView) actionBarActivity.findViewById(R.id.imageViewMenuArabicBack)).setVisibility(View.GONE);
            ((ImageView) actionBarActivity.findViewById(R.id.imageViewMenuArabic)).setVisibility(View.VISIBLE);

            ((TextView) actionBarActivity.findViewById(R.id.textViewActionbarText)).setText("الخريطة");
            ((TextView) actionBarActivity.findViewById(R.id.textViewActionbarText)).setVisibility(View.VISIBLE);
            ((LinearLayout) actionBarActivity.findViewById(R.id.actionbarRightButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DashBoardArabic.toggle();
                }
            });
            ((ImageView) actionBarActivity.findViewById(R.id.imageViewMenuArabicSearch)).setVisibility(View.GONE);
        }
    }


    @Override
    public void success(JsonObject result, Response arg1) {
        // Set before parsing, so even an unparsable reply stops addDatas from sending the request
        // again.
        fetched = true;
        try {
            // The finally below closes the database whether parsing succeeds or throws.
            DatabaseManage dm = new DatabaseManage(getActivity());
            dm.open();
            try {
                JSONObject resultobject = new JSONObject(result.toString());
                // If the "name" key is missing, JSONException is thrown before the delete, so the
                // old rows stay in the table.
                JSONArray array = new JSONArray(resultobject.getJSONArray("name").toString());
                dm.close();
                dm.open();
                // The old rows for this language are cleared only after the array is found, then
                // replaced by the server's list.
                if (from == 1)
                    dm.deleteEventsENG();
                else
                    dm.deleteEventsARB();
                // A missing key makes getString throw JSONException partway through. Rows inserted
                // so far stay, and addDatas still runs.
                for (int i = 0; i < array.length(); i++) {
                    // Every field is stored as a string. The coordinates are parsed to doubles
                    // only later, in addDatas.
                    JSONObject c = array.getJSONObject(i);

                    if (from == 1) {
                        dm.insertEventsENG(
                                c.getString("id"),
                                c.getString("eventtitle"),
                                c.getString("titleselect"),
                                c.getString("thumbimg"),
                                c.getString("date"),
                                c.getString("mdate"),
                                c.getString("location"),
                                c.getString("locationselect"),
                                c.getString("description"),
                                c.getString("descselect"),
                                c.getString("lattitude"),
                                c.getString("longitude"),
                                c.getString("duration"),
                                c.getString("duselect"),
                                c.getString("venue"),
                                c.getString("venuselect"),
                                c.getString("audience"),
                                c.getString("audiselect"),
                                c.getString("category"),
                                c.getString("catselect"),
                                c.getString("sharelink"),
                                c.getString("weblink"),
                                c.getString("facility_type"),
                                c.getString("images"));
                    } else {
                        // The ARB branch reads its text fields into locals first; the remaining
                        // fields are read inline in the insert call.
                        String title = c.getString("eventtitle");
                        String mdate = c.getString("mdate");
                        String loc = c.getString("location");
                        String desc = c.getString("description");
                        String duration = c.getString("duration");
                        String venue = c.getString("venue");
                        String aud = c.getString("audience");
                        String cat = c.getString("category");

                        try {
                            byte[] toEncode = title.getBytes("UTF-8");
                            title = new String(toEncode, "UTF-8");
                            byte[] toEncode1 = mdate.getBytes("UTF-8");
                            mdate = new String(toEncode1, "UTF-8");
                            byte[] toEncode2 = loc.getBytes("UTF-8");
                            loc = new String(toEncode2, "UTF-8");
                            byte[] toEncode3 = desc.getBytes("UTF-8");
                            desc = new String(toEncode3, "UTF-8");
                            byte[] toEncode4 = duration.getBytes("UTF-8");
                            duration = new String(toEncode4, "UTF-8");
                            byte[] toEncode5 = venue.getBytes("UTF-8");
                            venue = new String(toEncode5, "UTF-8");
                            byte[] toEncode6 = aud.getBytes("UTF-8");
                            aud = new String(toEncode6, "UTF-8");
                            byte[] toEncode7 = cat.getBytes("UTF-8");
                            cat = new String(toEncode7, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        System.out.println("Title = " + title);

                        dm.insertEventsARB(
                                c.getString("id"),
                                title,
                                c.getString("titleselect"),
                                c.getString("thumbimg"),
                                c.getString("date"),
                                mdate,
                                loc,
                                c.getString("locationselect"),
                                desc,
                                c.getString("descselect"),
                                c.getString("lattitude"),
                                c.getString("longitude"),
                                duration,
                                c.getString("duselect"),
                                venue,
                                c.getString("venuselect"),
                                aud,
                                c.getString("audiselect"),
                                cat,
                                c.getString("catselect"),
                                c.getString("sharelink"),
                                c.getString("weblink"),
                                c.getString("facility_type"),
                                c.getString("images"));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                dm.close();
            }
            // Runs after a parse error too. Because fetched is now true, an empty table does not
            // send the request again, which ends the round trip between success and addDatas.
            addDatas();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Database first: rows become markers and eventList entries. Only an empty table triggers a
     * server request, until the server has answered; its success handler fills the table and calls
     * back here.
     */
    private void addDatas() {
        // A retained instance comes here again for the map of each new view, so both lists start over.
        eventList.clear();
        marker_id.clear();
        // Columns are read by index in the order of the keys below: 1 is the title, 3 the
        // thumbnail, and 10 and 11 the coordinates.
        DatabaseManage dm = new DatabaseManage(getActivity());
        dm.open();
        Cursor cur;
        if (from == 1)
            cur = dm.getEventsENG();
        else
            cur = dm.getEventsARB();
        // Each pass ends with moveToNext, so pass i reads row i.
        cur.moveToFirst();
        if (cur.getCount() > 0) {
            for (int i = 0; i < cur.getCount(); i++) {
                // The null placeholder has to exist before addmarker, so the image callback has a
                // slot at i to set. marker_id and eventList each grow by one per row, so they
                // always have the same length.
                marker_id.add(null);
                try {
                    // A coordinate that does not parse, such as an empty string, throws
                    // NumberFormatException. The catch skips only this marker, and the event still
                    // goes into eventList.
                    addmarker(Double.parseDouble(cur.getString(10)), Double.parseDouble(cur.getString(11)), cur.getString(3), i, cur.getString(1));
                } catch (Exception e) {
                }

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("ID", cur.getString(0));
                map.put("TITLE", cur.getString(1));
                map.put("TITLESELECT", cur.getString(2));
                map.put("THUMBIMG", cur.getString(3));
                map.put("DATE", cur.getString(4));
                map.put("MDATE", cur.getString(5));
                map.put("LOCATION", cur.getString(6));
                map.put("LOCATION_SELECT", cur.getString(7));
                map.put("DESCRIPTION", cur.getString(8));
                map.put("DESCRIPTIONSELECT", cur.getString(9));
                map.put("LATITUDE", cur.getString(10));
                map.put("LONGITUDE", cur.getString(11));
                map.put("DURATION", cur.getString(12));
                map.put("DUSELECT", cur.getString(13));
                map.put("VENUE", cur.getString(14));
                map.put("VENUESELECT", cur.getString(15));
                map.put("AUDIENCE", cur.getString(16));
                map.put("AUDISELECT", cur.getString(17));
                map.put("CATEGORY", cur.getString(18));
                map.put("CATSELECT", cur.getString(19));
                map.put("SHARELINK", cur.getString(20));
                map.put("WEBLINK", cur.getString(21));
                map.put("FACILITY", cur.getString(22));
                map.put("IMAGES", cur.getString(23));

                eventList.add(map);
                cur.moveToNext();
            }

        } else if (!fetched) {
            if (from == 1)
                UILApplication.getService().getEventEng(this);
            else
                UILApplication.getService().getEventArb(this);
        }
        // The cursor is closed before its database.
        cur.close();
        dm.close();
    }

    /**
     * fetched stays false, so the next addDatas that finds an empty table, for example for a new
     * view's map, sends the request again.
     */
    @Override
    public void failure(RetrofitError arg0) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Replaces any map kept from an earlier view of this retained instance.
        this.googleMap = googleMap;

        try {
            // Without location permission this call throws a SecurityException, and the catch lets
            // the rest of setup continue.
            googleMap.setMyLocationEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        // 50 km is disabled only while it is the chosen range.
        initilizeMap(fiftykm.isEnabled() ? 0 : 1);
        // Runs after googleMap is stored, because the image callbacks in addmarker add their
        // markers to that field.
        addDatas();
        // Markers exist only after their images load, so this listener only ever sees markers
        // already in marker_id.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker arg0) {
                // Finds the index that holds the tapped marker and uses the same index in eventList
                // for the detail extras.
                for (int i = 0; i < marker_id.size(); i++) {
                    // Null placeholders never match, since the tapped marker is non-null and
                    // equals(null) is false.
                    if (arg0.equals(marker_id.get(i))) {
                        Intent intent;
                        // The extras copy every eventList key for this index, plus FROM so the
                        // detail screen knows which language table the event came from.
                        intent = new Intent(getActivity(), EventDetailFragment.class);
                        intent.putExtra("FROM", from);
                        intent.putExtra("ID", eventList.get(i).get("ID"));
                        intent.putExtra("TITLE", eventList.get(i).get("TITLE"));
                        intent.putExtra("TITLESELECT", eventList.get(i).get("TITLESELECT"));
                        intent.putExtra("THUMBIMG", eventList.get(i).get("THUMBIMG"));
                        intent.putExtra("DATE", eventList.get(i).get("DATE"));
                        intent.putExtra("MDATE", eventList.get(i).get("MDATE"));
                        intent.putExtra("LOCATION", eventList.get(i).get("LOCATION"));
                        intent.putExtra("LOCATION_SELECT", eventList.get(i).get("LOCATION_SELECT"));
                        intent.putExtra("DESCRIPTION", eventList.get(i).get("DESCRIPTION"));
                        intent.putExtra("DESCRIPTIONSELECT", eventList.get(i).get("DESCRIPTIONSELECT"));
                        intent.putExtra("LATITUDE", eventList.get(i).get("LATITUDE"));
                        intent.putExtra("LONGITUDE", eventList.get(i).get("LONGITUDE"));
                        intent.putExtra("DURATION", eventList.get(i).get("DURATION"));
                        intent.putExtra("DUSELECT", eventList.get(i).get("DUSELECT"));
                        intent.putExtra("VENUE", eventList.get(i).get("VENUE"));
                        intent.putExtra("VENUESELECT", eventList.get(i).get("VENUESELECT"));
                        intent.putExtra("AUDIENCE", eventList.get(i).get("AUDIENCE"));
                        intent.putExtra("AUDISELECT", eventList.get(i).get("AUDISELECT"));
                        intent.putExtra("CATEGORY", eventList.get(i).get("CATEGORY"));
                        intent.putExtra("CATSELECT", eventList.get(i).get("CATSELECT"));
                        intent.putExtra("SHARELINK", eventList.get(i).get("SHARELINK"));
                        intent.putExtra("WEBLINK", eventList.get(i).get("WEBLINK"));
                        intent.putExtra("FACILITY", eventList.get(i).get("FACILITY"));
                        intent.putExtra("IMAGES", eventList.get(i).get("IMAGES"));
                        startActivity(intent);
                    }
                }
                // Returning true consumes the tap, so the map neither centres on the marker nor
                // opens its info window.
                return true;
            }
        });
    }

}
