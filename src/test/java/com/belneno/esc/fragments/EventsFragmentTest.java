/*
 * Robolectric tests of the English dashboard's events screen. One test covers the whole path: the
 * list is fetched and written to the local English events table, searched on each keystroke,
 * refreshed by a pull so the stored rows are replaced, and tapped to open EventDetailFragment with
 * every column passed as an extra. A second test answers the events request with an empty list and
 * then recreates the activity. The static helpers answerEmpty, restoreService, grantLocation and
 * text are also called by MapFragmentTest. answerEmpty overwrites UILApplication's static service
 * field, so restoreService runs after every test through the @After method to clear it.
 */
package com.belneno.esc.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDebug;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belneno.esc.AppRun;
import com.belneno.esc.services.EscService;
import com.belneno.esc.utils.DatabaseManage;
import com.belneno.esc.utils.UILApplication;
import com.belneno.eventsecuritycommittee.DashboardEnglish;
import com.belneno.eventsecuritycommittee.DashboardTest;
import com.belneno.eventsecuritycommittee.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Proxy;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import retrofit.Callback;

@RunWith(RobolectricTestRunner.class)
public class EventsFragmentTest {

    /** The detail extras in the order of the events table's columns. */
    static final String[] KEYS = {"ID", "TITLE", "TITLESELECT", "THUMBIMG", "DATE", "MDATE", "LOCATION", "LOCATION_SELECT",
            "DESCRIPTION", "DESCRIPTIONSELECT", "LATITUDE", "LONGITUDE", "DURATION", "DUSELECT", "VENUE", "VENUESELECT",
            "AUDIENCE", "AUDISELECT", "CATEGORY", "CATSELECT", "SHARELINK", "WEBLINK", "FACILITY", "IMAGES"};

    @Test
    public void listIsFetchedStoredSearchedRefreshedAndOpensTheDetail() {
        // The permissions are granted before the dashboard is built, so they are already in place
        // when it starts.
        grantLocation();
        // The returned types show that a first argument of false gives the English dashboard and
        // true gives the Arabic one.
        DashboardEnglish dash = DashboardTest.start(false, 0, 0);
        dash.findViewById(R.id.menuEvents).performClick();
        AppRun.idle(300);
        ListView list = dash.findViewById(R.id.listViewEvents);
        // Both the adapter count and the child count must reach 3, because the rows below are read
        // as laid-out child views through getChildAt.
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && list.getChildCount() == 3);
        // stored(null) counts every row in the English events table, so this proves the fetched
        // list was written to the database and not only shown.
        assertEquals(3, stored(null));
        assertEquals("3", ((TextView) dash.findViewById(R.id.textViewDashboardEventsCount)).getText().toString());

        // newest stored row first; the date's first token; the thumbnail cropped to a square
        View row = list.getChildAt(0);
        assertEquals("Dubai Marathon", text(row, R.id.textViewEventTitle));
        // Only the date part of the stored date and time is shown, so the expected value is a
        // plain yyyy-MM-dd date relative to today.
        assertEquals(LocalDate.now().plusDays(40).toString(), text(row, R.id.textViewEventDate));
        assertEquals("Umm Suqeim Road, Jumeirah", text(row, R.id.textViewEventLocation));
        assertTrue(text(row, R.id.textViewEventDescription).startsWith("Full marathon, 10 km run"));
        ImageView thumb = row.findViewById(R.id.imageViewEvents);
        // The row's spinner goes away once its image has loaded, and only then does the ImageView
        // hold the BitmapDrawable read below.
        AppRun.waitFor(() -> row.findViewById(R.id.progressBarEventLoading).getVisibility() == View.GONE);
        Bitmap bitmap = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        // Width and height are both 240, so the thumbnail is square whatever the source image's
        // proportions.
        assertEquals(240, bitmap.getWidth());
        assertEquals(240, bitmap.getHeight());

        // each keystroke queries the table and closes what it opened
        int open = SQLiteDebug.getDatabaseInfo().dbStats.size();
        // setText runs the search synchronously, so each count is read straight away without
        // idling: "fire" leaves 1 of the 3 rows, and empty text brings back all 3.
        EditText search = dash.findViewById(R.id.editTextEventSearch);
        search.setText("fire");
        assertEquals(1, list.getAdapter().getCount());
        search.setText("");
        assertEquals(3, list.getAdapter().getCount());
        // The number of open databases is compared with the count taken before typing; any cursor
        // or database left open by a keystroke would push it above that count.
        assertTrue(SQLiteDebug.getDatabaseInfo().dbStats.size() <= open);

        // pull to refresh: fetched again, the stored rows replaced
        DatabaseManage db = new DatabaseManage(RuntimeEnvironment.getApplication()).open();
        // An extra dated event with id 9 is stored before the refresh, so the test can show the
        // refresh replaces the table rather than appending: afterwards there are 3 rows and none
        // match "Old".
        db.insertEventsENG("9", "Old event", "", "", "2020-01-01 10:00", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
        db.close();
        // The listener is read from the layout's private mListener field and called directly, as a
        // swipe gesture would call it.
        SwipeRefreshLayout swipe = dash.findViewById(R.id.swipe_container);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        AppRun.waitFor(() -> stored(null) == 3 && stored("Old") == 0);
        AppRun.idle(200);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("3", ((TextView) dash.findViewById(R.id.textViewDashboardEventsCount)).getText().toString());

        // Position 1 is the second row. The extra FROM is 1 when the detail is opened from this
        // list, while the map screen's test expects 0.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(dash).getNextStartedActivity();
        assertEquals(EventDetailFragment.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("FROM", 0));
        db = new DatabaseManage(RuntimeEnvironment.getApplication()).open();
        // The cursor's column i must equal the extra named KEYS[i], so KEYS has to follow the
        // table's column order. The key is passed as the assertion message, so a failure names the
        // column that differs.
        Cursor c = db.getEventsENG("Fireworks");
        c.moveToFirst();
        for (int i = 0; i < KEYS.length; i++)
            assertEquals(KEYS[i], c.getString(i), detail.getStringExtra(KEYS[i]));
        c.close();
        db.close();
    }

    @Test
    public void anEmptyAnswerIsFetchedOnceAndTheRecreatedListKeepsEnglish() {
        grantLocation();
        // The controller is kept so the same activity can be recreated later with
        // controller.recreate().
        ActivityController<DashboardEnglish> controller = DashboardTest.startController(false, 0, 0);
        DashboardEnglish dash = controller.get();
        // the server has no events: asked once, an empty list and count shown, the spinner gone
        int[] requests = answerEmpty();
        dash.findViewById(R.id.menuEvents).performClick();
        // 1000 ms is well beyond the 100 ms delay of the empty answer, so a second request would
        // also have been counted by now.
        AppRun.idle(1000);
        assertEquals(1, requests[0]);
        assertEquals(0, ((ListView) dash.findViewById(R.id.listViewEvents)).getAdapter().getCount());
        assertEquals("0", ((TextView) dash.findViewById(R.id.textViewDashboardEventsCount)).getText().toString());
        // The loading spinner must be hidden even when the answer holds no events.
        assertEquals(View.GONE, dash.findViewById(R.id.progressBarLoading).getVisibility());

        // recreated as the system does: still English
        controller.recreate();
        // recreate builds a new activity instance, so dash is fetched again; the old reference
        // points to the destroyed one.
        AppRun.idle(500);
        dash = controller.get();
        // The English hint and action bar title show that the recreated activity did not fall back
        // to the other language.
        assertEquals("Search", String.valueOf(((EditText) dash.findViewById(R.id.editTextEventSearch)).getHint()));
        assertEquals("Events", text(dash.getWindow().getDecorView(), R.id.textViewActionbarText));
    }

    /** Until restoreService, the events requests of both languages are answered (100 ms later) with no events; returns their count. */
    @SuppressWarnings("unchecked")
    static int[] answerEmpty() {
        // The current service is captured before the field is overwritten, so every call that is
        // not an events request can be forwarded to it.
        EscService real = UILApplication.getService();
        // A one-element array lets the proxy's lambda increment the count while the caller reads
        // the live value.
        int[] requests = {0};
        ReflectionHelpers.setStaticField(UILApplication.class, "service", Proxy.newProxyInstance(EscService.class.getClassLoader(),
                new Class<?>[] {EscService.class}, (proxy, method, args) -> {
                    // Any method whose name does not begin with "getEvent" is forwarded unchanged,
                    // so the rest of the app keeps working.
                    if (!method.getName().startsWith("getEvent")) return method.invoke(real, args);
                    requests[0]++;
                    JsonObject none = new JsonObject();
                    // The answer is a JSON object whose "name" member is an empty array, meaning
                    // no events.
                    none.add("name", new JsonArray());
                    // The callback is the first argument. It is answered 100 ms later on the main
                    // looper, so the result arrives asynchronously through the callback, and the
                    // call itself returns null.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> ((Callback<JsonObject>) args[0]).success(none, null), 100);
                    return null;
                }));
        return requests;
    }

    @After
    public void realService() {
        restoreService();
    }

    static void restoreService() {
        // Writing null removes the proxy from the static field so it does not carry over into
        // later tests.
        ReflectionHelpers.setStaticField(UILApplication.class, "service", null);
    }

    static void grantLocation() {
        // Fine and coarse location are granted together with external storage writes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Each call opens and closes its own cursor and database, so polling it inside waitFor leaves
     * nothing open. A null title counts every row; any other title goes through the title search.
     */
    private static int stored(String title) {
        DatabaseManage db = new DatabaseManage(RuntimeEnvironment.getApplication()).open();
        Cursor c = title == null ? db.getEventsENG() : db.getEventsENG(title);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }
}
