/*
 * Lists alerts in English or Arabic from a local database cache that is refilled from the remote
 * service. On first display the cache is shown at once when it has rows, and fetched from the
 * server only when it is empty; a pull-to-refresh always fetches. success replaces the whole
 * cached table with the server's array, then printData rebuilds the list from the database.
 * printData keeps only the rows whose text in the chosen language is not blank. onAttach restores
 * the language flag and sets up mirrored menu and back buttons on the custom action bar.
 */
package com.belneno.esc.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belneno.esc.adapters.AlertsAdapter;
import com.belneno.esc.utils.CommonClass;
import com.belneno.esc.utils.DatabaseManage;
import com.belneno.esc.utils.UILApplication;
import com.belneno.eventsecuritycommittee.DashBoardArabic;
import com.belneno.eventsecuritycommittee.DashboardEnglish;
import com.belneno.eventsecuritycommittee.R;
import com.google.gson.JsonObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The same success and failure handle both the first load and pull-to-refresh, because this
 * fragment is the listener for both.
 */
public class AlertsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, Callback<JsonObject> {

    /**
     * It is assigned only after onCreateView may already have called printData, so it can be null
     * there; printData and failure both check for null.
     */
    SwipeRefreshLayout swipeLayout;
    View rootView;
    /**
     * from == 1 selects English and any other value selects Arabic. It is kept in the arguments, so
     * a fragment the framework re-creates reads it back in onAttach.
     */
    int from;
    ProgressBar progressBar;

    /**
     * Used when the framework re-creates the fragment; onAttach then restores from from the
     * arguments.
     */
    public AlertsFragment() {}

    public AlertsFragment(int from) {
        this.from = from;
        Bundle arguments = new Bundle();
        arguments.putInt("from", from);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.alerts_fragment, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarLoading);
        if (from == 1) {
            DashboardEnglish.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        } else {
            DashBoardArabic.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        }
        // This cursor only decides whether a fetch is needed and is closed right after; printData
        // opens its own.
        DatabaseManage db = new DatabaseManage(getActivity());
        db.open();
        Cursor result = db.getAlerts();
        // With a count of 0 the list waits for the server and shows the spinner; with any cached
        // rows it is built from the database with no network call until the user swipes.
        if (result.getCount() <= 0) {
            UILApplication.getService().getAlerts("0", this);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            printData();
        }
        result.close();
        db.close();

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        // The refresh indicator cycles through these four colours.
        swipeLayout.setColorScheme(R.color.green, R.color.black, R.color.blue, R.color.yellow);
        return rootView;
    }

    @Override
    public void onRefresh() {
        // A refresh always asks the server, and the cache changes only if success then parses the
        // reply.
        UILApplication.getService().getAlerts("0", this);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the list from the database, not from a response, so what is shown always matches the
     * cache. Any exception here is swallowed, and the list then keeps its previous adapter or
     * stays empty.
     */
    private void printData() {
        try {
            ArrayList<HashMap<String, String>> values = new ArrayList<>();

            if (swipeLayout != null) {
                swipeLayout.setRefreshing(false);
            }
            DatabaseManage db = new DatabaseManage(getActivity());
            db.open();
            Cursor result = db.getAlerts();
            // Rows are visited by moveToFirst followed by count steps of moveToNext; an empty
            // cursor gives zero iterations and an empty adapter.
            result.moveToFirst();


            for (int i = 0; i < result.getCount(); i++) {
                HashMap<String, String> map = new HashMap<>();
                // Columns are read by position 0 to 5, under keys that match the JSON field names
                // success stores with insertAlerts.
                map.put("id", result.getString(0));
                map.put("not_status", result.getString(1));
                map.put("message", result.getString(2));
                map.put("engnot", result.getString(3));
                map.put("arabicnot", result.getString(4));
                map.put("notification_date", result.getString(5));
                // Blank filtering uses trim, so a row whose engnot is "Gate closed" and whose
                // arabicnot is "  " appears only in the English list.
                if (from == 1) {
                    if (!result.getString(3).trim().equals(""))
                        values.add(map);
                } else {
                    if (!result.getString(4).trim().equals(""))
                        values.add(map);
                }

                result.moveToNext();

            }
            result.close();
            db.close();
            // The adapter gets from as well, which tells it the chosen language.
            AlertsAdapter adapter = new AlertsAdapter(values, getActivity(), from);
            ListView listView = (ListView) rootView.findViewById(R.id.listViewAlerts);
            listView.setAdapter(adapter);
        } catch (Exception e) {

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Restores the language before the action bar is set up, so a re-created fragment shows
        // the same language.
        if (getArguments() != null) from = getArguments().getInt("from");
        final AppCompatActivity act = (AppCompatActivity) activity;
        act.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        act.getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        ((LinearLayout) act.findViewById(R.id.layoutActionbar)).setBackgroundColor(ContextCompat.getColor(getContext(),R.color.themeColor));
        // English puts the menu toggle on the left button and back on the right; the Arabic branch
        // swaps the two sides. Unlike the About Us screen, back is always shown here.
        if (from == 1) {
            ((ImageView) act.findViewById(R.id.imageViewMenuEnglish)).setVisibility(View.VISIBLE);
            ((TextView) act.findViewById(R.id.textViewActionbarText)).setText("Alerts");
            ((TextView) act.findViewById(R.id.textViewActionbarText)).setVisibility(View.VISIBLE);
            ((LinearLayout) act.findViewById(R.id.actionbarLeftButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DashboardEnglish.toggle();
                }
            });
            ((ImageView) act.findViewById(R.id.imageViewMenuEnglishBack)).setVisibility(View.VISIBLE);
            ((LinearLayout) act.findViewById(R.id.actionbarRightButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction fr = act.getSupportFragmentManager().beginTransaction();
                    // Pops the back-stack entry named "tag" and everything above it, returning to
                    // the screen that was shown before that entry.
                    act.getSupportFragmentManager().popBackStack("tag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fr.commit();
                }
            });
        } else {
            ((ImageView) act.findViewById(R.id.imageViewMenuArabic)).setVisibility(View.VISIBLE);
            ((TextView) act.findViewById(R.id.textViewActionbarText)).setText("التنبيهات");
            ((TextView) act.findViewById(R.id.textViewActionbarText)).setVisibility(View.VISIBLE);
            ((LinearLayout) act.findViewById(R.id.actionbarRightButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DashBoardArabic.toggle();
                }
            });
            ((ImageView) act.findViewById(R.id.imageViewMenuArabicBack)).setVisibility(View.VISIBLE);
            ((LinearLayout) act.findViewById(R.id.actionbarLeftButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction fr = act.getSupportFragmentManager().beginTransaction();
                    act.getSupportFragmentManager().popBackStack("tag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fr.commit();
                }
            });
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // Both the spinner and the swipe indicator are cleared for any error; the dialog appears
        // only when the device is offline.
        progressBar.setVisibility(View.GONE);
        if (swipeLayout != null)
            swipeLayout.setRefreshing(false);
        if (!CommonClass.isNetworkAvailable(getActivity())) {
            CommonClass.createDialog(getActivity(), "Please check the network connection.");
        }
    }

    @Override
    public void success(JsonObject jsonObject, Response response) {
        progressBar.setVisibility(View.GONE);
        try {
            DatabaseManage db = new DatabaseManage(getActivity());
            try {


                // Parsing comes before db.open and deleteAlerts, so a reply without a "name" array
                // throws first and leaves the existing cache untouched.
                JSONObject jobj = new JSONObject(jsonObject.toString());
                JSONArray jarray = jobj.getJSONArray("name");
                db.open();
                // The table is emptied and then refilled from the array, so the cache holds
                // exactly the latest reply and no rows are duplicated across refreshes.
                db.deleteAlerts();
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject obj = jarray.getJSONObject(i);
                    db.insertAlerts(obj.getString("id"), obj.getString("not_status"), obj.getString("message"),
                            obj.getString("engnot"), obj.getString("arabicnot"), obj.getString("notification_date"));
                }

                db.close();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs even after a JSONException, so the list then shows whatever the database holds.
            printData();
        } catch (Exception e) {
        }
    }
}
