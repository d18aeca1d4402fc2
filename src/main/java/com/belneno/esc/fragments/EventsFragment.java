/*
 * Shows a searchable list of events in English or Arabic, read from a local database table that is
 * filled from a remote service. When the view is created, checkDatabase either turns the table's
 * rows into maps in eventList and binds them to the list through printData, or, if the table is
 * empty and no answer has yet arrived, starts an asynchronous request with this fragment as the
 * callback. A swipe refresh also starts the request. success replaces the table's rows with the
 * response, evicts cached thumbnails and calls checkDatabase again, while the search box
 * re-queries the table on every keystroke. The from value picks the table, the service call, the
 * text and the action bar layout throughout.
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

public class EventsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, Callback<JsonObject> {

    ServiceHandler serviceHandler;
    /**
     * A value of 1 selects the English table, service call, hint, title and button layout; any
     * other value selects the Arabic ones.
     */
    int from;
    /**
     * Rows currently bound to the list, one map per event under the same 24 keys everywhere. It is
     * cleared and refilled in place by checkDatabase and the search watcher, and the click handler
     * indexes it by list position, so it must match the adapter last built by printData.
     */
    ArrayList<HashMap<String, String>> eventList = new ArrayList<HashMap<String, String>>();

    View rootView;
    SwipeRefreshLayout swipeLayout;
    /**
     * The shared image loader singleton; success uses its disc and memory caches to evict
     * thumbnails of events that were just reloaded.
     */
    ImageLoader imageLoader;
    /**
     * Made visible whenever a request is started, and hidden again in both success and failure.
     */
    ProgressBar progressBar;
    /**
     * Set once the server has answered: a table still empty then shows as an empty list instead of
     * being fetched again.
     */
    boolean fetched;
    /**
     * This constructor is used when the framework re-creates the fragment. from then comes back
     * from the arguments that the other constructor stores.
     */
    public EventsFragment() {}

    public EventsFragment(int from)
    {
        this.from = from;
        Bundle arguments = new Bundle();
        arguments.putInt("from", from);
        setArguments(arguments);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments win over the field, so a fragment re-created through the no-argument
        // constructor gets its language back. With no arguments at all, from stays 0 and the
        // Arabic path is used.
        if (getArguments() != null) from = getArguments().getInt("from");
        // A view kept from an earlier call is detached from its old parent before a new one is
        // inflated and replaces it.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {
            rootView = inflater.inflate(R.layout.events_fragment, container, false);

            if (from == 1) {
                // Switches the hosting dashboard's static sliding menu to margin touch mode while
                // this list is on screen.
                DashboardEnglish.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                ((EditText) rootView.findViewById(R.id.editTextEventSearch)).setHint("Search");

            } else {
                DashBoardArabic.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                ((EditText) rootView.findViewById(R.id.editTextEventSearch)).setHint("بحث");
                ((EditText) rootView.findViewById(R.id.editTextEventSearch)).setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            }


            imageLoader = ImageLoader.getInstance();

            swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
            swipeLayout.setOnRefreshListener(this);
            swipeLayout.setColorScheme(R.color.green, R.color.blue, R.color.black, R.color.yellow);

            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarLoading);

            // Must run after progressBar and rootView are assigned, because it may show the
            // progress bar and printData looks up the list inside rootView.
            checkDatabase();

            ((EditText) rootView.findViewById(R.id.editTextEventSearch)).addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Each keystroke opens the database, runs a filtered query with the box's full
                    // current text (not the changed part), rebuilds eventList and binds a new
                    // adapter.
                    DatabaseManage databaseManage = new DatabaseManage(getActivity());
                    databaseManage.open();
                    eventList.clear();
                    Cursor c = null;
                    if (from == 1) {
                        c = databaseManage.getEventsENG(((EditText) rootView.findViewById(R.id.editTextEventSearch)).getText().toString());
                    } else {
                        c = databaseManage.getEventsARB(((EditText) rootView.findViewById(R.id.editTextEventSearch)).getText().toString());
                    }
                    // Columns are read by position, so indexes 0 to 23 must match the column order
                    // returned by the query. An empty cursor gives zero iterations and an empty
                    // list.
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

                        // Inserting at the front reverses the cursor order: rows A, B, C are shown
                        // as C, B, A.
                        eventList.add(0, map);
                        c.moveToNext();
                    }
                    c.close();
                    databaseManage.close();
                    printData();

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        catch (Exception e)
        {

        }

        return rootView;
    }


       @Override
    public void onRefresh() {
           // Asks for the full list again whether or not rows are cached; the answer arrives in
           // success or failure on this fragment, which replace the table or just stop the
           // spinners.
           if(from == 1) {

               UILApplication.getService().getEventEng(this);
               progressBar.setVisibility(View.VISIBLE);

           }
           else {
               UILApplication.getService().getEventArb(this);
               progressBar.setVisibility(View.VISIBLE);
           }
    }

    /**
     * Builds a fresh adapter over eventList and replaces the item click listener each time, so the
     * list always reflects the map contents at the moment of the call.
     */
    private void printData()
    {
        try {
            EventsAdapter eventsAdapter = new EventsAdapter(eventList, getActivity(), from,true);
            ((ListView) rootView.findViewById(R.id.listViewEvents)).setAdapter(eventsAdapter);
            ((ListView) rootView.findViewById(R.id.listViewEvents)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Passes every one of the tapped row's 24 values under the same keys used in
                    // the map, plus the language selector as FROM. The position indexes eventList
                    // directly, which holds because the adapter was built from that same list.
                    Intent n = new Intent(getActivity(), EventDetailFragment.class);
                    n.putExtra("FROM", from);
                    n.putExtra("ID", eventList.get(position).get("ID"));
                    n.putExtra("TITLE", eventList.get(position).get("TITLE"));
                    n.putExtra("TITLESELECT", eventList.get(position).get("TITLESELECT"));
                    n.putExtra("THUMBIMG", eventList.get(position).get("THUMBIMG"));
                    n.putExtra("DATE", eventList.get(position).get("DATE"));
                    n.putExtra("MDATE", eventList.get(position).get("MDATE"));
                    n.putExtra("LOCATION", eventList.get(position).get("LOCATION"));
                    n.putExtra("LOCATION_SELECT", eventList.get(position).get("LOCATION_SELECT"));
                    n.putExtra("DESCRIPTION", eventList.get(position).get("DESCRIPTION"));
                    n.putExtra("DESCRIPTIONSELECT", eventList.get(position).get("DESCRIPTIONSELECT"));
                    n.putExtra("LATITUDE", eventList.get(position).get("LATITUDE"));
                    n.putExtra("LONGITUDE", eventList.get(position).get("LONGITUDE"));
                    n.putExtra("DURATION", eventList.get(position).get("DURATION"));
                    n.putExtra("DUSELECT", eventList.get(position).get("DUSELECT"));
                    n.putExtra("VENUE", eventList.get(position).get("VENUE"));
                    n.putExtra("VENUESELECT", eventList.get(position).get("VENUESELECT"));
                    n.putExtra("AUDIENCE", eventList.get(position).get("AUDIENCE"));
                    n.putExtra("AUDISELECT", eventList.get(position).get("AUDISELECT"));
                    n.putExtra("CATEGORY", eventList.get(position).get("CATEGORY"));
                    n.putExtra("CATSELECT", eventList.get(position).get("CATSELECT"));
                    n.putExtra("SHARELINK", eventList.get(position).get("SHARELINK"));
                    n.putExtra("WEBLINK", eventList.get(position).get("WEBLINK"));
                    n.putExtra("FACILITY", eventList.get(position).get("FACILITY"));
                    n.putExtra("IMAGES", eventList.get(position).get("IMAGES"));
                    startActivity(n);
                }
            });
        }
        catch (Exception e)
        {

        }
    }


    /**
     * Loads the whole table for the current language and writes its row count to the dashboard's
     * counter, which is looked up in the activity, not in this fragment's layout. It then either
     * fetches from the service or binds the rows. Both success and onCreateView call it.
     */
    private void checkDatabase()
    {
        DatabaseManage databaseManage = new DatabaseManage(getActivity());
        databaseManage.open();
        Cursor c = null;
        if(from== 1) {
            c = databaseManage.getEventsENG();
            ((TextView) getActivity().findViewById(R.id.textViewDashboardEventsCount)).setText(c.getCount()+"");
            // An empty table is the only thing that triggers a network fetch here, until the server
            // has answered. Otherwise the cached rows are shown and no request is made.
            if(c.getCount()<=0 && !fetched)
            {
                //get data from service
                UILApplication.getService().getEventEng(this);
                progressBar.setVisibility(View.VISIBLE);
            }
            else {
                // set adapter
                c.moveToFirst();
                // Cleared before refilling so a second call, such as the one made after success,
                // does not append duplicates.
                eventList.clear();
                for(int i=0;i<c.getCount();i++)
                {
                    HashMap<String,String> map = new HashMap<String,String>();
                    map.put("ID",c.getString(0));
                    map.put("TITLE",c.getString(1));
                    map.put("TITLESELECT",c.getString(2));
                    map.put("THUMBIMG",c.getString(3));
                    map.put("DATE",c.getString(4));
                    map.put("MDATE",c.getString(5));
                    map.put("LOCATION",c.getString(6));
                    map.put("LOCATION_SELECT",c.getString(7));
                    map.put("DESCRIPTION",c.getString(8));
                    map.put("DESCRIPTIONSELECT",c.getString(9));
                    map.put("LATITUDE",c.getString(10));
                    map.put("LONGITUDE",c.getString(11));

                    map.put("DURATION",c.getString(12));
                    map.put("DUSELECT",c.getString(13));
                    map.put("VENUE",c.getString(14));
                    map.put("VENUESELECT",c.getString(15));
                    map.put("AUDIENCE",c.getString(16));
                    map.put("AUDISELECT",c.getString(17));
                    map.put("CATEGORY",c.getString(18));
                    map.put("CATSELECT",c.getString(19));
                    map.put("SHARELINK",c.getString(20));
                    map.put("WEBLINK",c.getString(21));
                    map.put("FACILITY",c.getString(22));
                    map.put("IMAGES",c.getString(23));

                    eventList.add(0, map);
                    c.moveToNext();
                }
                printData();
            }
        }
        else {
            c = databaseManage.getEventsARB();
            String count = c.getCount()+"";
            count = count.replaceAll("0", "\u0660");
            count = count.replaceAll("1", "\u0661");
            count = count.replaceAll("2", "\u0662");
            count = count.replaceAll("3", "\u0663");
            count = count.replaceAll("4", "\u0664");
            count = count.replaceAll("5", "\u0665");
            count = count.replaceAll("6", "\u0666");
            count = count.replaceAll("7", "\u0667");
            count = count.replaceAll("8", "\u0668"+ "\u200e");
            count = count.replaceAll("9", "\u0669");
            ((TextView) getActivity().findViewById(R.id.textViewDashboardEventsCount)).setText(count);

            // The count label is updated before this check, so an empty table shows a count of
            // zero while the request is in flight.
            if(c.getCount()<=0 && !fetched)
            {
                //get data from service
                UILApplication.getService().getEventArb(this);
                progressBar.setVisibility(View.VISIBLE);
            }
            else {
                // set adapter
                c.moveToFirst();
                eventList.clear();
                for(int i=0;i<c.getCount();i++)
                {
                    HashMap<String,String> map = new HashMap<String,String>();
                    map.put("ID",c.getString(0));
                    map.put("TITLE",c.getString(1));
                    map.put("TITLESELECT",c.getString(2));
                    map.put("THUMBIMG",c.getString(3));
                    map.put("DATE",c.getString(4));
                    map.put("MDATE",c.getString(5));
                    map.put("LOCATION",c.getString(6));
                    map.put("LOCATION_SELECT",c.getString(7));
                    map.put("DESCRIPTION",c.getString(8));
                    map.put("DESCRIPTIONSELECT",c.getString(9));
                    map.put("LATITUDE",c.getString(10));
                    map.put("LONGITUDE",c.getString(11));

                    map.put("DURATION",c.getString(12));
                    map.put("DUSELECT",c.getString(13));
                    map.put("VENUE",c.getString(14));
                    map.put("VENUESELECT",c.getString(15));
                    map.put("AUDIENCE",c.getString(16));
                    map.put("AUDISELECT",c.getString(17));
                    map.put("CATEGORY",c.getString(18));
                    map.put("CATSELECT",c.getString(19));
                    map.put("SHARELINK",c.getString(20));
                    map.put("WEBLINK",c.getString(21));
                    map.put("FACILITY",c.getString(22));
                    map.put("IMAGES",c.getString(23));

                    eventList.add(0, map);
                    c.moveToNext();
                }
                printData();
            }
        }

        // Closed only after the loops have copied every column into maps, since the maps hold
        // plain strings and not the cursor.
        c.close();
        databaseManage.close();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reapplies the custom action bar layout and rebinds its buttons to this
        // fragment, so the title and handlers follow whichever language this instance uses.
        AppCompatActivity act = (AppCompatActivity) getActivity();
        act.getSupportActionBar().setDisplayOptions(act.getSupportActionBar().DISPLAY_SHOW_CUSTOM);
        act.getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        ((LinearLayout) act.findViewById(R.id.layoutActionbar)).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.themeColor));
       // English puts the menu toggle on the left button and search on the right; the Arabic
       // branch mirrors this, with the menu on the right and search on the left.
       if(from == 1){
            ((ImageView) act.findViewById(R.id.imageViewMenuEnglishBack)).setVisibility(View.GONE);
            ((ImageView) act.findViewById(R.id.imageViewMenuEnglish)).setVisibility(View.VISIBLE);
            ((TextView) act.findViewById(R.id.textViewActionbarText)).setText("Events");
            ((TextView) act.findViewById(R.id.textViewActionbarText)).setVisibility(View.VISIBLE);
            ((LinearLayout) act.findViewById(R.id.actionbarLeftButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DashboardEnglish.toggle();
                }
            });
           ((ImageView) act.findViewById(R.id.imageViewMenuEnglishSearch)).setVisibility(View.VISIBLE);
           ((LinearLayout) act.findViewById(R.id.actionbarRightButton)).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   ((EditText)rootView.findViewById(R.id.editTextEventSearch)).setText("");
                   if(((EditText)rootView.findViewById(R.id.editTextEventSearch)).getVisibility() == View.GONE)
                   {
                       ((EditText)rootView.findViewById(R.id.editTextEventSearch)).setVisibility(View.VISIBLE);
                       ((EditText)rootView.findViewById(R.id.editTextEventSearch)).requestFocus();
                       InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                       imm.showSoftInput(((EditText)rootView.findViewById(R.id.editTextEventSearch)), InputMethodManager.SHOW_IMPLICIT);
                   }
                   else
                   {
                       ((EditText)rootView.findViewById(R.id.editTextEventSearch)).setVisibility(View.GONE);
                       CommonClass.hideKeyboard(getActivity());
                   }
               }
           });
       }
        else {
           ((ImageView) act.findViewById(R.id.imageViewMenuArabicBack)).setVisibility(View.GONE);
           ((ImageView) act.findViewById(R.id.imageViewMenuArabic)).setVisibility(View.VISIBLE);
           ((TextView) act.findViewById(R.id.textViewActionbarText)).setText("فعاليات");
           ((TextView) act.findViewById(R.id.textViewActionbarText)).setVisibility(View.VISIBLE);
           ((LinearLayout) act.findViewById(R.id.actionbarRightButton)).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   DashBoardArabic.toggle();
               }
           });
           ((ImageView) act.findViewById(R.id.imageViewMenuArabicSearch)).setVisibility(View.VISIBLE);
           ((LinearLayout) act.findViewById(R.id.actionbarLeftButton)).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   ((EditText) rootView.findViewById(R.id.editTextEventSearch)).setText("");
                   if (((EditText) rootView.findViewById(R.id.editTextEventSearch)).getVisibility() == View.GONE) {
                       ((EditText) rootView.findViewById(R.id.editTextEventSearch)).setVisibility(View.VISIBLE);
                       ((EditText) rootView.findViewById(R.id.editTextEventSearch)).requestFocus();
                       InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                       imm.showSoftInput(((EditText) rootView.findViewById(R.id.editTextEventSearch)), InputMethodManager.SHOW_IMPLICIT);
                   } else {
                       ((EditText) rootView.findViewById(R.id.editTextEventSearch)).setVisibility(View.GONE);
                       CommonClass.hideKeyboard(getActivity());
                   }

               }
           });
       }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void failure(RetrofitError error) {
        // The progress bar and the swipe spinner are stopped on any error. fetched stays false, so
        // an empty table is requested again the next time checkDatabase runs.
        progressBar.setVisibility(View.GONE);
        if(swipeLayout != null)
            swipeLayout.setRefreshing(false);

        // A dialog appears only when no network is available; other errors end silently.
        if (!CommonClass.isNetworkAvailable(getActivity())) {
            CommonClass.createDialog(getActivity(), "Please check the network connection.");
        }
    }

    @Override
    public void success(JsonObject jsonObject, Response response) {
        progressBar.setVisibility(View.GONE);
        // Set before parsing, so even a response that fails to parse counts as an answer and keeps
        // checkDatabase from requesting again.
        fetched = true;
        try {
            DatabaseManage db = new DatabaseManage(getActivity());
            db.open();
            // The language's table is emptied before the body is parsed. A response without a
            // "name" array therefore leaves the table empty, and the list shows no events.
            if (from == 1)
                db.deleteEventsENG();
            else
                db.deleteEventsARB();

            String jsonr = jsonObject.toString();
            try {
                JSONObject c = new JSONObject(jsonr);

                // The "name" array is rebuilt from its own text, and each element must be an
                // object carrying every key read below.
                JSONArray array = new JSONArray(c.getJSONArray("name").toString());
                db.close();
                db.open();
                if (from == 1)
                    db.deleteEventsENG();
                else
                    db.deleteEventsARB();

                // The 24 values go in the same order as the 24 keys the cursor loops read as
                // columns 0 to 23; JSON keys such as "lattitude", "venuselect" and "facility_type"
                // are read exactly as spelled.
                for(int i=0;i<array.length();i++)
                {
                    JSONObject jobj = array.getJSONObject(i);
                    if(from == 1)
                        db.insertEventsENG(jobj.getString("id"), jobj.getString("eventtitle"), jobj.getString("titleselect"), jobj.getString("thumbimg"), jobj.getString("date"), jobj.getString("mdate"), jobj.getString("location"), jobj.getString("locationselect"), jobj.getString("description"), jobj.getString("descselect"), jobj.getString("lattitude"), jobj.getString("longitude"), jobj.getString("duration"), jobj.getString("duselect"), jobj.getString("venue"), jobj.getString("venuselect"), jobj.getString("audience"), jobj.getString("audiselect"), jobj.getString("category"), jobj.getString("catselect"), jobj.getString("sharelink"), jobj.getString("weblink"), jobj.getString("facility_type"), jobj.getString("images"));
                    else {
                        // The eight text fields are pulled out first so they can be re-encoded
                        // before insertion; the other values go straight from the JSON.
                        String etitle = jobj.getString("eventtitle");
                        String mdate = jobj.getString("mdate");
                        String location = jobj.getString("location");
                        String desc = jobj.getString("description");
                        String dur = jobj.getString("duration");
                        String ven = jobj.getString("venue");
                        String aud = jobj.getString("audience");
                        String cat = jobj.getString("category");


                        // If any conversion throws, the fields already converted keep their new
                        // value, the rest keep the value read from the JSON, and the row is still
                        // inserted.
                        try {
                            byte b1[] = etitle.getBytes("UTF-8");
                            etitle = new String(b1, "UTF-8");

                            byte b2[] = mdate.getBytes("UTF-8");
                            mdate = new String(b2, "UTF-8");

                            byte b3[] = location.getBytes("UTF-8");
                            location = new String(b3, "UTF-8");

                            byte b4[] = desc.getBytes("UTF-8");
                            desc = new String(b4, "UTF-8");

                            byte b5[] = dur.getBytes("UTF-8");
                            dur = new String(b5, "UTF-8");

                            byte b6[] = ven.getBytes("UTF-8");
                            ven = new String(b6, "UTF-8");

                            byte b7[] = aud.getBytes("UTF-8");
                            aud = new String(b7, "UTF-8");

                            byte b8[] = cat.getBytes("UTF-8");
                            cat = new String(b8, "UTF-8");


                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        System.out.println(location);
                        db.insertEventsARB(jobj.getString("id"), etitle, jobj.getString("titleselect"), jobj.getString("thumbimg"), jobj.getString("date"), mdate, location, jobj.getString("locationselect"), desc, jobj.getString("descselect"), jobj.getString("lattitude"), jobj.getString("longitude"), dur, jobj.getString("duselect"), ven, jobj.getString("venuselect"), aud, jobj.getString("audiselect"), cat, jobj.getString("catselect"), jobj.getString("sharelink"), jobj.getString("weblink"), jobj.getString("facility_type"), jobj.getString("images"));
                    }

                    // Wrapped per row, so a cache lookup failure for one thumbnail does not stop
                    // the remaining rows from being inserted.
                    try
                    {
                        // drop the cached thumbnail so the updated image is fetched again
                        File file = imageLoader.getDiscCache().get(CommonClass.IMG_URL + jobj.getString("thumbimg"));
                        if (file.exists())
                            file.delete();
                        // The memory cache is cleared as well under the same key,
                        // CommonClass.IMG_URL plus thumbimg, so a bitmap still held in memory is
                        // not shown again.
                        MemoryCacheUtils.removeFromCache(CommonClass.IMG_URL + jobj.getString("thumbimg"), imageLoader.getMemoryCache());
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
            catch (JSONException e1)
            {
                e1.printStackTrace();
            }
            finally
            {
                // Closed here on both paths, before checkDatabase opens its own connection below.
                db.close();
            }


            if(swipeLayout != null)
                swipeLayout.setRefreshing(false);
            // The list and the count are rebuilt from the table rather than from the response, so
            // they show exactly what was stored, including a partial set after a parse error.
            checkDatabase();

        }
        catch (Exception e)
        {

        }
    }
}
