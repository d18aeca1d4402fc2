/*
 * Shows hospitals from one server request twice, as a card list and as pins on a Google map, with
 * tab buttons to switch between them and pull-to-refresh to load again. The int from picks the
 * language: 1 gives the English action bar, request and adapter, and any other value gives Arabic.
 * onViewCreated and onRefresh send the request with this fragment as the Retrofit callback, and
 * success builds a fresh mEmergencies list that feeds both the map markers and the RecyclerView
 * adapter. The map arrives asynchronously in onMapReady, so a reply can land before or after it
 * and addDatas is run in both places.
 */
package com.belneno.esc.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belneno.esc.adapters.EmergencyAdapter;
import com.belneno.esc.domain.Emergency;
import com.belneno.esc.utils.CommonClass;
import com.belneno.esc.utils.SupportMapFragmentNew;
import com.belneno.esc.utils.UILApplication;
import com.belneno.eventsecuritycommittee.DashBoardArabic;
import com.belneno.eventsecuritycommittee.DashboardEnglish;
import com.belneno.eventsecuritycommittee.R;
import com.belneno.pinggo.gps.GPSTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HospitalFragment extends Fragment implements Callback<JsonObject>, SwipeRefreshLayout.OnRefreshListener,
        OnMapReadyCallback {

    /**
     * Pull-to-refresh wrapper whose spinner is stopped in both success and failure.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout mListMode, mMapMode;
    LinearLayout mContainerLayout;
    RelativeLayout mListModeLayout, mMapModelAyout;
    RecyclerView mRecyclerView;
    ProgressBar mProgressBar;
    /**
     * Starts empty, so onMapReady before any reply plots nothing; success replaces it with a new
     * list before parsing.
     */
    List<Emergency> mEmergencies = new ArrayList<Emergency>();
    /**
     * Null until onMapReady runs; addDatas and addmarker skip the map while it is null.
     */
    GoogleMap googleMap;
    GPSTracker mGpsTracker;
    /**
     * 1 selects English and any other value selects Arabic; it is read in onAttach, the request
     * methods and the adapter.
     */
    int from;

    /**
     * A fragment made here keeps from at 0, so it gets the Arabic texts and the Arabic request.
     * One the system recreates reads from back in onAttach from the arguments stored below.
     */
    public HospitalFragment() {
    }

    /**
     * Stores from in both the field and the arguments, which must be set before the fragment is
     * attached.
     */
    public HospitalFragment(int from) {
        this.from = from;
        Bundle arguments = new Bundle();
        arguments.putInt("from", from);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up from this inflated layout, so every id below must exist in
        // layout_emergency.
        View mView = inflater.inflate(R.layout.layout_emergency, container, false);
        // Distances are measured from this tracker's position; success builds a new tracker before
        // parsing.
        mGpsTracker = new GPSTracker(getActivity());
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.cardList);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBarLoading);
        mContainerLayout = (LinearLayout) mView.findViewById(R.id.container_recycler);
        mListMode = (LinearLayout) mView.findViewById(R.id.ButtonEmergencyList);
        mMapMode = (LinearLayout) mView.findViewById(R.id.ButtonEmergencyMap);
        mListModeLayout = (RelativeLayout) mView
                .findViewById(R.id.emergency_list_mode_layout);
        mMapModelAyout = (RelativeLayout) mView.findViewById(R.id.emergency_map_mode_layout);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Colour resource ids for the refresh spinner, which cycles through the four of them.
        mSwipeRefreshLayout.setColorScheme(R.color.green, R.color.blue, R.color.black,
                R.color.yellow);
        mListMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTabs(true);
            }
        });

        mMapMode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchTabs(false);
            }
        });

        // The map is a child fragment declared in the layout with the id map and must be a
        // SupportMapFragmentNew for this cast; getMapAsync later calls onMapReady on this
        // fragment.
        SupportMapFragmentNew mapFragment = (SupportMapFragmentNew) getChildFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        return mView;
    }

    /**
     * An entry whose latitude or longitude does not parse as a number gets no marker. The
     * remaining entries are still plotted. The previous reply's markers are cleared first.
     */
    private void addDatas(List<Emergency> mEmergencies) {
        if (googleMap != null)
            googleMap.clear();
        for (int i = 0; i < mEmergencies.size(); i++) {
            Emergency mEmergency = mEmergencies.get(i);
            try {
                // Name becomes the marker title and address its snippet; a parse failure skips
                // only this entry.
                addmarker(mEmergency.getName(), mEmergency.getAddress(),
                        Double.parseDouble(mEmergency.getLatitude()),
                        Double.parseDouble(mEmergency.getLongitude()));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Adds nothing while googleMap is null; onMapReady plots a response that arrived before it.
     * The camera moves to every marker it adds, so after addDatas the view rests on
     * the last entry at zoom 10.
     */
    private void addmarker(String title, String snippet, Double lati, Double longi) {
        // Built before the null check, so the icon is decoded even when no marker is added.
        BitmapDescriptor icon = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_pin_hospital);
        if (googleMap != null) {
            googleMap.addMarker(new MarkerOptions().position(new LatLng(lati, longi))
                    .title(title).icon(icon).snippet("Address: " + snippet));
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(lati, longi)).zoom(10).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Lays the view out at the screen size, then draws it into an ARGB_8888 bitmap of its measured
     * width and height. The context must be an Activity, because the cast is needed to reach the
     * window manager.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Restores from, then sets up the shared custom action bar for the chosen language. It must
     * run after the activity's support action bar exists, since its views are reached through
     * activity.findViewById.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A recreated fragment has from at 0 in the field, so the stored argument takes over here.
        if (getArguments() != null) from = getArguments().getInt("from");
        final AppCompatActivity act = (AppCompatActivity) activity;
        // Replaces the title and other action bar content with the custom view inflated on the
        // next line.
        act.getSupportActionBar().setDisplayOptions(act.getSupportActionBar().DISPLAY_SHOW_CUSTOM);
        act.getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        LinearLayout l = (LinearLayout) act.findViewById(R.id.layoutActionbar);
        l.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.themeColor));
        // English layout: the left button toggles the English dashboard menu and the title reads
        // Hospital.
        if (from == 1) {
            ((ImageView) act.findViewById(R.id.imageViewMenuEnglishBack)).setVisibility(View.GONE);
            ((ImageView) act.findViewById(R.id.imageViewMenuEnglish)).setVisibility(View.VISIBLE);
            ((TextView) act.findViewById(R.id.textViewActionbarText)).setText("Hospital");
            ((TextView) act.findViewById(R.id.textViewActionbarText)).setVisibility(View.VISIBLE);
            ((LinearLayout) act.findViewById(R.id.actionbarLeftButton))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DashboardEnglish.toggle();
                        }
                    });
            ((ImageView) act.findViewById(R.id.imageViewMenuEnglishSearch)).setVisibility(View.GONE);
            // This branch already has from equal to 1, so the block runs here: the back arrow
            // shows and the right button is hidden while keeping a listener.
            if (from == 1) {
                ((ImageView) act.findViewById(R.id.imageViewMenuEnglishBack))
                        .setVisibility(View.VISIBLE);
                ((LinearLayout) act.findViewById(R.id.actionbarRightButton))
                        .setVisibility(View.INVISIBLE);
                ((LinearLayout) act.findViewById(R.id.actionbarRightButton))
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                FragmentTransaction mFragmentTransaction = act
                                        .getSupportFragmentManager().beginTransaction();

                                // Pops every back stack entry down to and including the one added
                                // under the name tag.
                                act.getSupportFragmentManager().popBackStack("tag",
                                        FragmentManager.POP_BACK_STACK_INCLUSIVE);

                                mFragmentTransaction.commit();
                            }
                        });
            }
        } else {
            ((ImageView) act.findViewById(R.id.imageViewMenuArabicBack)).setVisibility(View.GONE);
            ((ImageView) act.findViewById(R.id.imageViewMenuArabic)).setVisibility(View.VISIBLE);
            ((TextView) act.findViewById(R.id.textViewActionbarText)).setText("مستشفى");
            ((TextView) act.findViewById(R.id.textViewActionbarText)).setVisibility(View.VISIBLE);
            ((LinearLayout) act.findViewById(R.id.actionbarRightButton))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DashBoardArabic.toggle();
                        }
                    });
            ((ImageView) act.findViewById(R.id.imageViewMenuArabicSearch)).setVisibility(View.GONE);
            if (from == 1) {
                ((ImageView) act.findViewById(R.id.imageViewMenuArabicBack))
                        .setVisibility(View.VISIBLE);
                ((LinearLayout) act.findViewById(R.id.actionbarLeftButton))
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                FragmentTransaction mFragmentTransaction = act
                                        .getSupportFragmentManager().beginTransaction();

                                act.getSupportFragmentManager().popBackStack("tag",
                                        FragmentManager.POP_BACK_STACK_INCLUSIVE);

                                mFragmentTransaction.commit();
                            }
                        });
            }
        }
    }

    /**
     * true shows the list, false shows the map; the chosen tab gets the green_over background and
     * the other gets white_button.
     */
    private void switchTabs(boolean is) {
        if (is) {
            mListModeLayout.setVisibility(View.VISIBLE);
            mMapModelAyout.setVisibility(View.GONE);
            mListMode.setBackgroundResource(R.drawable.green_over);
            mMapMode.setBackgroundResource(R.drawable.white_button);
        } else {
            mListModeLayout.setVisibility(View.GONE);
            mMapModelAyout.setVisibility(View.VISIBLE);
            mMapMode.setBackgroundResource(R.drawable.green_over);
            mListMode.setBackgroundResource(R.drawable.white_button);
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Hides the list container behind the spinner until success or failure turns it back.
        switchProgress(true);
        // Same request and callback as onRefresh, only the language of the endpoint differs.
        if (from == 1)
            UILApplication.getService().getEmergencyEnglish("hospital", this);
        else
            UILApplication.getService().getEmergencyArabic("hospital", this);
    }

    /**
     * true shows the loading spinner in place of the list container, false does the reverse.
     */
    private void switchProgress(boolean is) {
        if (is) {
            mContainerLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mContainerLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        switchProgress(false);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (!CommonClass.isNetworkAvailable(getActivity())) {
            CommonClass.createDialog(getActivity(), "Please check the network connection.");
        }
    }

    @Override
    public void success(JsonObject result, Response arg1) {
        // A fresh tracker, so the distances of this reply use the latest position.
        mGpsTracker = new GPSTracker(getActivity());
        // A null result skips parsing and leaves the previous list, markers and adapter in place.
        if (result != null) {
            JSONArray mJsonArray = null;
            try {
                mEmergencies = new ArrayList<Emergency>();
                // The Gson object is turned into text and parsed again with org.json; entries sit
                // in the array under the key name.
                JSONObject o = new JSONObject(result.toString());
                mJsonArray = new JSONArray(o.getJSONArray("name").toString());
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                    // Every listed key is read with getString, so one entry without any of them
                    // throws and stops the loop. addDatas and the new adapter are then skipped,
                    // but mEmergencies keeps the entries read so far, which a later onMapReady
                    // would plot.
                    Emergency mEmergency = new Emergency(mJsonObject.getString("id"),
                            mJsonObject.getString("language"), mJsonObject.getString("title"),
                            mJsonObject.getString("address"), mJsonObject.getString("latitude"),
                            mJsonObject.getString("longitude"), mJsonObject.getString("type"),
                            mJsonObject.getString("Environment"), mJsonObject.getString("phone"),
                            getDistance(mJsonObject.getString("latitude"),
                                    mJsonObject.getString("longitude")));
                    mEmergencies.add(mEmergency);
                }
                // Markers are drawn before the adapter is set, so map and list show the same
                // reply.
                addDatas(mEmergencies);
                // The adapter gets from so the cards match the chosen language.
                EmergencyAdapter mEmergencyAdapter = new EmergencyAdapter(mEmergencies, from,
                        getActivity());
                mRecyclerView.setAdapter(mEmergencyAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after parsing whether it worked or not, so the spinner never stays up after a
        // reply.
        switchProgress(false);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Distance from the tracker's position to the entry, truncated to a whole number: a haversine
     * value of 12.7 gives "12". A latitude or longitude that is not a number gives "".
     */
    private String getDistance(String latitude, String longitude) {
        try {
            return Integer.toString((int) (CommonClass.haversine(mGpsTracker.getLatitude(),
                    mGpsTracker.getLongitude(), Double.parseDouble(latitude),
                    Double.parseDouble(longitude))))
                    + "";
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onRefresh() {
        // Swaps the list for the spinner as onViewCreated does, then sends the same request again.
        switchProgress(true);
        if (from == 1)
            UILApplication.getService().getEmergencyEnglish("hospital", this);
        else
            UILApplication.getService().getEmergencyArabic("hospital", this);
    }

    @Override
    public void onMapReady(GoogleMap gm) {
        try {
            googleMap = gm;
            try {
                // Wrapped on its own so a refused location permission leaves the rest of the setup
                // running.
                googleMap.setMyLocationEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            // Pins a reply that came before the map was ready.
            addDatas(mEmergencies);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
