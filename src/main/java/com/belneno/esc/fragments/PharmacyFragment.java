/*
 * Shows pharmacies from a remote service as a card list and as map pins, with two tabs switching
 * between the views. onViewCreated and onRefresh send an English or Arabic request depending on
 * from, passing this fragment as the Retrofit callback. success parses the reply into Emergency
 * objects, computes each one's distance from the GPS position, pins them on the map and sets the
 * list adapter, while failure only ends the loading state. The map arrives asynchronously, so
 * addDatas runs from both success and onMapReady, and whichever comes second draws the pins.
 * onAttach rebuilds the activity's custom action bar in the chosen language.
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
import android.support.v7.app.ActionBar;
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

/**
 * Being the Callback<JsonObject> lets the fragment hand itself to the service calls, and being the
 * OnRefreshListener routes swipe-to-refresh gestures to onRefresh.
 */
public class PharmacyFragment extends Fragment implements Callback<JsonObject>,
        SwipeRefreshLayout.OnRefreshListener {
    RecyclerView mRecyclerView;
    ProgressBar mProgressBar;
    LinearLayout mContainerLayout, mListMode, mMapMode;
    RelativeLayout mListModeLayout, mMapModelAyout;
    /**
     * Stays null until onMapReady assigns it, so anything that draws on the map before then fails.
     */
    GoogleMap googleMap;
    /**
     * 1 selects the English request and labels. Any other value, including the 0 left by the
     * no-arg constructor, selects Arabic. The int constructor also stores it in the arguments,
     * so a fragment the system recreates reads it back in onAttach.
     */
    int from;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Built anew in every success and read by getDistance during that same parse.
     */
    GPSTracker mGpsTracker;
    /**
     * Starts empty, so onMapReady's addDatas call pins nothing if no reply has arrived yet;
     * success replaces it rather than appending.
     */
    List<Emergency> mEmergencies = new ArrayList<>();

    /**
     * Leaves from at 0 (Arabic) unless onAttach finds a "from" argument.
     */
    public PharmacyFragment() {

    }

    public PharmacyFragment(int from) {
        this.from = from;
        Bundle arguments = new Bundle();
        arguments.putInt("from", from);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_emergency, container, false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.cardList);
        // The list's size does not depend on its contents, which lets RecyclerView skip relayout
        // when the adapter changes.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBarLoading);
        mContainerLayout = (LinearLayout) rootView.findViewById(R.id.container_recycler);

        mListMode = (LinearLayout) rootView.findViewById(R.id.ButtonEmergencyList);
        mMapMode = (LinearLayout) rootView.findViewById(R.id.ButtonEmergencyMap);
        mListModeLayout = (RelativeLayout) rootView.findViewById(R.id.emergency_list_mode_layout);
        mMapModelAyout = (RelativeLayout) rootView.findViewById(R.id.emergency_map_mode_layout);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // A pull gesture calls onRefresh, and success or failure stops the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorScheme(
                R.color.green,
                R.color.blue,
                R.color.black,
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

        // Null on a fresh instance, so the map is requested once per view creation unless a
        // previous map reference survived.
        if (googleMap == null) {
            // The layout must hold a SupportMapFragmentNew with id map, or the cast or the call on
            // its result fails.
            SupportMapFragmentNew mapFragment = (SupportMapFragmentNew) getChildFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap Maps) {
                    try {
                        googleMap=Maps;
                        try {
                            // Enabling the location layer can throw without location permission;
                            // catching it on its own lets the remaining map setup still run.
                            googleMap.setMyLocationEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        googleMap.getUiSettings().setZoomControlsEnabled(false);
                        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        // Starts the camera at zoom 13; pins added afterwards move it again to
                        // zoom 10.
                        initilizeMap(0);
                        // Pins a reply that came before the map was ready.
                        addDatas(mEmergencies);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }
        return rootView;
    }

    /**
     * Called from success(), which may run before onMapReady has set googleMap, and again from
     * onMapReady. The previous reply's markers are cleared first.
     */
    private void addDatas(List<Emergency> locationList) {
        // Only clear is guarded: before the map is ready each addmarker call throws, the empty
        // catch swallows it, and the pins are drawn later from onMapReady.
        if (googleMap != null)
            googleMap.clear();
        for (int i = 0; i < locationList.size(); i++) {
            Emergency location = locationList.get(i);
            // A latitude or longitude that is not numeric makes parseDouble throw, so that entry
            // gets no pin while the rest are still drawn.
            try {
                addmarker(location.getName(), location.getAddress(),
                        Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()));

            } catch (Exception e) {

            }
        }
    }

    /**
     * Each pin also animates the camera to itself at zoom 10, and each animation replaces the
     * previous one, so with three entries the camera ends centered on the third.
     */
    private void addmarker(String name, String address, Double lattitude, Double longitude) {
        BitmapDescriptor defaultMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_pharmacy);
        googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(lattitude, longitude))
                .title(name)
                .icon(defaultMarker)
                .snippet("Address: " + address));

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(lattitude, longitude)).zoom(10).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Renders a view to a bitmap of its measured size; the context must be an Activity because of
     * the cast used to read the display size.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }
    /**
     * Both branches aim at the same point; check 0 uses zoom 13 and any other value zoom 10.
     */
    private void initilizeMap(int check) {
        if (check==0) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(25.1971, 55.2741)).zoom(13).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } else {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(25.1971, 55.2741)).zoom(10).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * true shows the list and highlights its button; false shows the map and highlights the map
     * button instead.
     */
    private void switchTabs(boolean flag) {
        if (flag) {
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the content behind the spinner until success or failure calls
        // switchProgress(false).
        switchProgress(true);
        if (from == 1)
            UILApplication.getService().getEmergencyEnglish("pharmacy", this);
        else UILApplication.getService().getEmergencyArabic("pharmacy", this);
    }

    /**
     * true hides the content and shows the spinner; false does the reverse.
     */
    private void switchProgress(boolean b) {
        if (b) {
            mContainerLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mContainerLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Always ends both loading indicators; a dialog appears only when the network is down,
     * otherwise the error is silent and the list keeps its previous content.
     */
    @Override
    public void failure(RetrofitError error) {
        switchProgress(false);
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
        if (!CommonClass.isNetworkAvailable(getActivity())) {
            CommonClass.createDialog(getActivity(), "Please check the network connection.");
        }

    }

    /**
     * Runs before onCreateView and onViewCreated, so from is restored from the arguments before
     * the request picks a language.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getArguments() != null) from = getArguments().getInt("from");
        // The host must be an AppCompatActivity whose support action bar exists and whose custom
        // layout has these view ids, or the casts or calls below fail.
        final AppCompatActivity act = (AppCompatActivity) activity;
        act.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        act.getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        LinearLayout actionbarlayout = (LinearLayout) act.findViewById(R.id.layoutActionbar);
        actionbarlayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.themeColor));
        // In English the left button opens the dashboard menu and the right button carries the
        // back handler.
        if (from == 1) {
            (act.findViewById(R.id.imageViewMenuEnglishBack)).setVisibility(View.GONE);
            (act.findViewById(R.id.imageViewMenuEnglish)).setVisibility(View.VISIBLE);
            ((TextView) act.findViewById(R.id.textViewActionbarText)).setText("Pharmacy");
            ((TextView) act.findViewById(R.id.textViewActionbarText)).setVisibility(View.VISIBLE);

            ((LinearLayout) act.findViewById(R.id.actionbarLeftButton))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DashboardEnglish.toggle();

                        }
                    });
            (act.findViewById(R.id.imageViewMenuEnglishSearch)).setVisibility(View.GONE);
            // Always true inside this branch, so the back icon hidden above ends up visible and
            // the right button becomes invisible.
            if (from == 1) {
                (act.findViewById(R.id.imageViewMenuEnglishBack)).setVisibility(View.VISIBLE);
                (act.findViewById(R.id.actionbarRightButton)).setVisibility(View.INVISIBLE);
                (act.findViewById(R.id.actionbarRightButton))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // popBackStack with POP_BACK_STACK_INCLUSIVE removes the entries
                                // down to and including the one named "tag"; the transaction
                                // itself adds no operations.
                                FragmentTransaction transaction = act.getSupportFragmentManager().beginTransaction();
                                act.getSupportFragmentManager().popBackStack("tag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                transaction.commit();
                            }
                        });
            }
        } else {
            (act.findViewById(R.id.imageViewMenuArabicBack)).setVisibility(View.GONE);
            (act.findViewById(R.id.imageViewMenuArabic)).setVisibility(View.VISIBLE);
            ((TextView) act.findViewById(R.id.textViewActionbarText)).setText("صيدلية");
            ((TextView) act.findViewById(R.id.textViewActionbarText)).setVisibility(View.VISIBLE);

            ((LinearLayout) act.findViewById(R.id.actionbarRightButton))
                    .setOnClickListener(new View.OnClickListener() {
                        // In Arabic the layout is mirrored, so the right button opens the
                        // dashboard menu.
                        @Override
                        public void onClick(View view) {
                            DashBoardArabic.toggle();

                        }
                    });
            (act.findViewById(R.id.imageViewMenuArabicSearch)).setVisibility(View.GONE);
            if (from == 1) {
                (act.findViewById(R.id.imageViewMenuArabicBack)).setVisibility(View.VISIBLE);
                (act.findViewById(R.id.actionbarLeftButton))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FragmentTransaction transaction = act.getSupportFragmentManager().beginTransaction();
                                act.getSupportFragmentManager().popBackStack("tag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                transaction.commit();
                            }
                        });
            }
        }
    }

    /**
     * Runs after the request sent by onViewCreated or onRefresh finishes.
     */
    @Override
    public void success(JsonObject jsonObject, Response response) {
        // Built here, before the loop, because getDistance reads its current position for every
        // entry.
        mGpsTracker = new GPSTracker(getActivity());
        if (jsonObject != null) {
            try {
                // A fresh list means a refresh replaces the earlier results instead of adding to
                // them.
                mEmergencies = new ArrayList<>();
                // Copies the Gson object into org.json through its string form; the reply must
                // hold an array under "name", and each element needs every key read below, or
                // getString throws.
                JSONArray mJsonArray = new JSONArray(new JSONObject(jsonObject.toString()).getJSONArray("name").toString());
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject obj = mJsonArray.getJSONObject(i);
                    // Any JSONException here jumps to the catch, so neither the map nor the
                    // adapter is updated and the previous list stays on screen, though
                    // mEmergencies then holds only the entries parsed before the error.
                    Emergency mEmergency = new Emergency(obj.getString("id"), obj.getString("language"), obj.getString("title"),
                            obj.getString("address"), obj.getString("latitude"), obj.getString("longitude"), obj.getString("type"),
                            obj.getString("Environment"), obj.getString("phone"),
                            getDistance(obj.getString("latitude"), obj.getString("longitude")));
                    mEmergencies.add(mEmergency);
                }
                // Pins are drawn before the adapter is set; without a ready map they are skipped
                // and onMapReady draws them later from mEmergencies.
                addDatas(mEmergencies);
                mRecyclerView.setAdapter(new EmergencyAdapter(mEmergencies, from, getActivity()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whether the parse worked or not, so the spinner never stays up after a reply.
        switchProgress(false);
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Haversine distance from the tracker's position to the entry, returned as text; a latitude or
     * longitude that is not numeric yields an empty string.
     */
    private String getDistance(String lat, String lng) {
        try {
            double distance = CommonClass.haversine(mGpsTracker.getLatitude(), mGpsTracker.getLongitude(), Double.parseDouble(lat),
                    Double.parseDouble(lng));
            // The int cast drops the fraction, so 3.87 becomes "3".
            return "" + Integer.toString((int) distance);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sends the same request as onViewCreated; success and failure then stop the swipe indicator.
     */
    @Override
    public void onRefresh() {
        switchProgress(true);
        if (from == 1)
            UILApplication.getService().getEmergencyEnglish("pharmacy", this);
        else UILApplication.getService().getEmergencyArabic("pharmacy", this);
    }
}
