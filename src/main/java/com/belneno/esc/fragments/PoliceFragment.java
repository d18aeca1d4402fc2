/*
 * Fetches the police entries from a remote service and shows them both as a card list and as pins
 * on a hybrid Google map, with two buttons that switch between the list and map layouts. onAttach
 * restores the language flag and builds the custom action bar. onCreateView wires the views and
 * asks for the map asynchronously. onViewCreated and onRefresh start the request with this
 * fragment as the Retrofit callback. success turns the reply into Emergency objects, pins them and
 * sets the adapter. The map callback and success share mEmergencies and googleMap, so pins appear
 * whichever of the two finishes first.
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
 * Being its own Retrofit Callback lets both request sites pass this, so the first load and a swipe
 * refresh end in the same success and failure handlers.
 */
public class PoliceFragment extends Fragment implements Callback<JsonObject>, SwipeRefreshLayout.OnRefreshListener {


    /**
     * A value of 1 selects the English endpoint, title and drawer, and is passed on to the
     * adapter; every other value takes the Arabic path.
     */
    int from;
    RecyclerView mRecyclerView;
    ProgressBar mProgressBar;
    LinearLayout mContainerLayout;
    SwipeRefreshLayout mSwipeRefreshLayout;
    //Map Fragment
    GoogleMap googleMap;
    //Layout Mode
    LinearLayout mListMode;
    LinearLayout mMapMode;
    //Layout List
    RelativeLayout mListModeLayout;
    RelativeLayout mMapModelAyout;
    /**
     * Rebuilt on every successful reply, before parsing, because getDistance reads its current
     * position for each entry.
     */
    GPSTracker mGpsTracker;
    //    Emergency List
    List<Emergency> mEmergencies = new ArrayList<>();

    /**
     * The platform recreates fragments through this constructor; onAttach then reads from back
     * from the arguments the other constructor stored.
     */
    public PoliceFragment() {
    }

    /**
     * The field copy serves until onAttach runs, and onAttach then sets it again from the bundle
     * with the same value.
     */
    public PoliceFragment(int from) {
        this.from = from;
        Bundle arguments = new Bundle();
        arguments.putInt("from", from);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View v = inflater.inflate(R.layout.layout_emergency, container,
                false);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.cardList);
        // Only valid while the list's own size does not depend on its adapter's contents, which
        // lets the RecyclerView skip relayout when items change.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);

        mProgressBar = (ProgressBar) v.findViewById(R.id.progressBarLoading);
        mContainerLayout = (LinearLayout) v.findViewById(R.id.container_recycler);

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner cycles through these four colours while a refresh request is pending.
        mSwipeRefreshLayout.setColorScheme(R.color.green, R.color.blue, R.color.black, R.color.yellow);

        mListMode = (LinearLayout) v.findViewById(R.id.ButtonEmergencyList);
        mMapMode = (LinearLayout) v.findViewById(R.id.ButtonEmergencyMap);
        mListModeLayout = (RelativeLayout) v.findViewById(R.id.emergency_list_mode_layout);
        mMapModelAyout = (RelativeLayout) v.findViewById(R.id.emergency_map_mode_layout);

        mListMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(true);
            }
        });

        mMapMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(false);
            }
        });

        //Initilize MAP
        if (googleMap == null) {
            // If the map fragment is missing or of another type, the cast or the call below throws
            // into the outer catch, googleMap stays null, and the list mode still works.
            try {
                SupportMapFragmentNew mapfrag = (SupportMapFragmentNew) getChildFragmentManager().findFragmentById(R.id.map);

                // The callback runs later, so googleMap is null for the rest of onCreateView and
                // possibly when the first reply arrives.
                mapfrag.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        try {

                            PoliceFragment.this.googleMap = googleMap;
                            try {
                                // This has its own try because the call throws a SecurityException
                                // without location permission, and the settings after it must
                                // still be applied.
                                PoliceFragment.this.googleMap.setMyLocationEnabled(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            PoliceFragment.this.googleMap.getUiSettings().setZoomControlsEnabled(false);
                            PoliceFragment.this.googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            // Passing 0 selects the closer zoom of 13 on the fixed starting point.
                            initilizeMap(0);
                            // Pins a reply that came before the map was ready.
                            addDatas(mEmergencies);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return v;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // A fragment recreated through the no-argument constructor gets its language back here,
        // before onCreateView or onViewCreated read it.
        if (getArguments() != null) from = getArguments().getInt("from");

        final AppCompatActivity act = (AppCompatActivity) activity;

        // Replaces the title bar with the custom layout; the findViewById calls below search the
        // activity, so they depend on this view being in place first.
        act.getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);
        act.getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        LinearLayout mainActionBar = (LinearLayout) act.findViewById(R.id.layoutActionbar);
        mainActionBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.themeColor));

        // English layout: the left button opens the English drawer and the search icon is hidden.
        if (from == 1) {
            ((ImageView) act.findViewById(R.id.imageViewMenuEnglishBack)).setVisibility(View.GONE);
            ((ImageView) act.findViewById(R.id.imageViewMenuEnglish)).setVisibility(View.VISIBLE);

            ((TextView) act.findViewById(R.id.textViewActionbarText)).setText("Police");
            ((TextView) act.findViewById(R.id.textViewActionbarText)).setVisibility(View.VISIBLE);

            ((LinearLayout) act.findViewById(R.id.actionbarLeftButton)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    DashboardEnglish.toggle();

                }
            });

            ((ImageView) act.findViewById(R.id.imageViewMenuEnglishSearch)).setVisibility(View.GONE);

            // Shows the back icon and hides the right button; the right button's listener pops the
            // back stack.
            if (from == 1) {
                ((ImageView) act.findViewById(R.id.imageViewMenuEnglishBack)).setVisibility(View.VISIBLE);
                ((LinearLayout) act.findViewById(R.id.actionbarRightButton)).setVisibility(View.INVISIBLE);

                ((LinearLayout) act.findViewById(R.id.actionbarRightButton)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        FragmentTransaction ft = act.getSupportFragmentManager().beginTransaction();
                        // POP_BACK_STACK_INCLUSIVE removes the entry named "tag" and every entry
                        // above it; the transaction committed next holds no operations.
                        act.getSupportFragmentManager().popBackStack("tag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        ft.commit();
                    }
                });
            }
        } else {
            ((ImageView) act.findViewById(R.id.imageViewMenuArabicBack)).setVisibility(View.GONE);
            ((ImageView) act.findViewById(R.id.imageViewMenuArabic)).setVisibility(View.VISIBLE);
            ((TextView) act.findViewById(R.id.textViewActionbarText)).setText("شرطة");
            ((TextView) act.findViewById(R.id.textViewActionbarText)).setVisibility(View.VISIBLE);

            ((LinearLayout) act.findViewById(R.id.actionbarRightButton)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DashBoardArabic.toggle();
                }
            });

            ((ImageView) act.findViewById(R.id.imageViewMenuArabicSearch)).setVisibility(View.GONE);

            if (from == 1) {
                ((ImageView) act.findViewById(R.id.imageViewMenuArabicBack)).setVisibility(View.VISIBLE);

                ((LinearLayout) act.findViewById(R.id.actionbarLeftButton)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        FragmentTransaction ft = act.getSupportFragmentManager().beginTransaction();
                        act.getSupportFragmentManager().popBackStack("tag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        ft.commit();
                    }
                });
            }
        }
    }

    //    Add a map marker for each emergency
    private void addDatas(List<Emergency> emergencies) {

        // One bad entry never stops the loop: unparsable coordinates are skipped silently. While
        // googleMap is still null, addmarker throws for every entry, so no pins are placed until
        // onMapReady calls this again. The previous reply's pins are cleared first.
        if (googleMap != null)
            googleMap.clear();
        // Markers are added in list order, so on a shared position the last entry's pin is drawn
        // on top.
        for (int i = 0; i < emergencies.size(); i++) {
            Emergency emergency = emergencies.get(i);
            try {
                // A null or non-numeric coordinate throws here and only that entry is dropped; for
                // example, a latitude of "25.2" with an empty longitude gives no pin.
                addmarker(emergency.getName(), emergency.getAddress(), Double.parseDouble(emergency.getLatitude()), Double.parseDouble(emergency.getLongitude()));
            } catch (Exception e) {
            }

        }

    }

    //    Place a marker and move the camera to it
    private void addmarker(String name, String address, Double lati, Double longi) {
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_police);


        googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(lati, longi))
                .title(name)
                .icon(icon)
                .snippet("Address: " + address));

        // Every pin moves the camera to itself at zoom 10, so after the loop the view rests on the
        // last entry that parsed.
        CameraPosition cameraPosition = new CameraPosition.Builder().
                target(new LatLng(lati, longi)).
                zoom(10).
                build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Renders any view into a bitmap: it is laid out against the screen's pixel size and then
     * drawn onto a canvas backed by a new bitmap. The context must be an Activity, or the cast
     * throws.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The raw pixel counts are passed as measure specs, and the bitmap takes its size from the
        // measured result, not from the screen.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // ARGB_8888 uses four bytes per pixel, so a 200 by 100 view needs 80,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    //    Move the camera to the default location
    private void initilizeMap(int show) {

        // Both branches centre on the same fixed point; 0 zooms to 13, and any other value zooms
        // out to 10.
        if (show == 0) {
            CameraPosition cameraPosition = new CameraPosition.Builder().
                    target(new LatLng(25.1971, 55.2741)).
                    zoom(13).
                    build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } else {
            CameraPosition cameraPosition = new CameraPosition.Builder().
                    target(new LatLng(25.1971, 55.2741)).
                    zoom(10).
                    build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        }

    }

    //Switch between list and map mode
    private void showList(boolean List) {
        // Exactly one mode layout is visible at a time, and the active button takes the green
        // background while the other turns white.
        if (List) {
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
        // The spinner hides the list container until success or failure calls showProgress(false).
        showProgress(true);
        if (from == 1) {
            // Both endpoints take the same "police" category; only the language of the reply
            // differs.
            UILApplication.getService().getEmergencyEnglish("police", this);
        } else {
            UILApplication.getService().getEmergencyArabic("police", this);
        }
    }

    private void showProgress(boolean show) {
        if (show) {
            // The two views are always set to opposite states, so the list and the spinner never
            // show together.
            mContainerLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mContainerLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void failure(RetrofitError error) {
        // The spinner and the refresh indicator are both cleared, so the user can swipe again
        // after an error.
        showProgress(false);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        // The dialog appears only when there is no network; any other error leaves the screen
        // showing whatever it held before.
        if (!CommonClass.isNetworkAvailable(getActivity()))
            CommonClass.createDialog(getActivity(), "Please check the network connection.");
    }

    @Override
    public void success(JsonObject jsonElementValue, Response response) {

        mGpsTracker = new GPSTracker(getActivity());

        if (jsonElementValue != null) {
            try {
                // A fresh list is assigned, not cleared, so the adapter built from the previous
                // reply keeps its own list until it is replaced below.
                mEmergencies = new ArrayList<>();
                // The Gson tree is turned into text and parsed again as org.json, whose getters
                // throw on missing keys.
                JSONObject mJsonObject = new JSONObject(jsonElementValue.toString());

                // The entries are expected in an array under the key "name"; a missing key ends
                // the whole parse in the catch below.
                JSONArray mJsonArray = new JSONArray(mJsonObject.getJSONArray("name").toString());

                Emergency emergency;
                for (int i = 0; i < mJsonArray.length(); i++) {

                    JSONObject mEmergencyObject = mJsonArray.getJSONObject(i);

                    // A missing key in any entry throws, so the list keeps the entries before it
                    // but is neither pinned nor shown, because addDatas and setAdapter are
                    // skipped.
                    emergency = new Emergency(mEmergencyObject.getString("id"), mEmergencyObject.getString("language"),
                            mEmergencyObject.getString("title"), mEmergencyObject.getString("address"), mEmergencyObject.getString("latitude"),
                            mEmergencyObject.getString("longitude"), mEmergencyObject.getString("type"),
                            mEmergencyObject.getString("Environment"), mEmergencyObject.getString("phone"), getDistance(mEmergencyObject.getString("latitude"), mEmergencyObject.getString("longitude")));

                    mEmergencies.add(emergency);
                }

                // The map is filled before the list; while the map is not ready, addDatas places
                // nothing and the map callback pins mEmergencies later.
                addDatas(mEmergencies);
                // A new adapter is set on each reply, so a refresh swaps in the new list rather
                // than adding to the old one.
                mRecyclerView.setAdapter(new EmergencyAdapter(mEmergencies, from, getActivity()));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Runs whether parsing worked or failed, so a pull to refresh always ends its animation.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        showProgress(false);
    }

    /**
     * Returns the haversine result from the tracker's position to the given point, cut to a whole
     * number as text. For example, 12.8 becomes "12" and an unparsable coordinate gives "".
     */
    private String getDistance(String mLatitude, String mLongititude) {

        try {
            double latitude = Double.parseDouble(mLatitude);
            double longitude = Double.parseDouble(mLongititude);
            String distance = Integer.toString((int) CommonClass.haversine(mGpsTracker.getLatitude(), mGpsTracker.getLongitude(), latitude, longitude));

            return ("" + distance);


        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onRefresh() {
        // A swipe repeats the first load: the spinner hides the list and the reply replaces both
        // the pins and the adapter.
        showProgress(true);
        if (from == 1) {
            UILApplication.getService().getEmergencyEnglish("police", this);
        } else {
            UILApplication.getService().getEmergencyArabic("police", this);
        }
    }

}
