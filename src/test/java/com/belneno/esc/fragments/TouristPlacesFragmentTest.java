/*
 * Tests the tourist places screen opened from the dashboard's menu in either language. Each test
 * starts at the splash, waits until the places fetched from the server are listed, and checks
 * through DatabaseManage what the local database then holds. Search filters the list by title, and
 * tapping an entry opens its detail with its picture links. Pull to refresh refetches into the
 * emptied Arabic table, an empty reply empties both list and table, and a recreated English
 * dashboard rebuilds the same screen.
 */
package com.belneno.esc.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belneno.esc.AppRun;
import com.belneno.esc.LocalServer;
import com.belneno.esc.utils.DatabaseManage;
import com.belneno.eventsecuritycommittee.DashBoardArabic;
import com.belneno.eventsecuritycommittee.DashboardEnglish;
import com.belneno.eventsecuritycommittee.DashboardTest;
import com.belneno.eventsecuritycommittee.R;
import com.belneno.eventsecuritycommittee.SplashActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TouristPlacesFragmentTest {

    /** Menu → places fetched and stored → listed; search by title; tap → the place's detail with its pictures. */
    @Test
    public void placesAreFetchedStoredListedAndOpened() {
        AppCompatActivity dash = dashboard(true);
        ListView list = openPlaces(dash);
        assertEquals("Tourist Places", ((TextView) dash.findViewById(R.id.textViewActionbarText)).getText().toString());
        // Both English places are in the English table once they are listed.
        assertEquals(2, storedPlaces(true));

        ((EditText) dash.findViewById(R.id.editTextEventSearch)).setText("fahidi");
        // The lowercase "fahidi" still matches, so the search ignores letter case; one entry is
        // left, and position 0 is tapped.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);

        TourstPlaceDetailFragment place = AppRun.next(dash, TourstPlaceDetailFragment.class);
        assertEquals("Al Fahidi Historical Neighbourhood",
                ((TextView) place.findViewById(R.id.textViewEventDetailTitle)).getText().toString());
        assertEquals("https://www.visitdubai.com/en/places-to-visit/al-fahidi-historical-neighbourhood",
                ((TextView) place.findViewById(R.id.textViewEventDetailWebsite)).getText().toString());
        // Compared as the exact text of the list, so every link must match character for character
        // as the detail screen builds it.
        assertEquals("[https://esc.example/events/dp/uploads/tourist_places/al_fahidi.png, "
                + "https://esc.example/events/dp//uploads/tourist_places/al_fahidi_lane.png, "
                + "https://esc.example/events/dp//uploads/tourist_places/al_fahidi_museum.png]",
                place.mImageUrlArray.toString());
    }

    /** Arabic: pull to refresh fetches again and the stored list replaces what was there. */
    @Test
    public void pullToRefreshReplacesStoredPlaces() {
        AppCompatActivity dash = dashboard(false);
        ListView list = openPlaces(dash);

        // The first fetch is given time to finish before the Arabic table is emptied directly.
        AppRun.idle(1000);
        DatabaseManage db = new DatabaseManage(dash);
        db.open();
        db.deleteTouristARB();
        db.close();
        EditText search = dash.findViewById(R.id.editTextEventSearch);
        // Setting an empty search re-reads the now empty table, so the list shows nothing.
        search.setText("");
        assertEquals(0, list.getAdapter().getCount());
        ((SwipeRefreshLayout.OnRefreshListener) dash.getSupportFragmentManager()
                .findFragmentById(R.id.frame_container)).onRefresh();
        // The fragment in the frame container was called as the refresh listener, as a swipe would
        // call it. The list must come back to two places from a new fetch, and both must be stored
        // again.
        AppRun.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, storedPlaces(false));
        // An Arabic title search leaves one of the two places.
        search.setText("برج");
        assertEquals(1, list.getAdapter().getCount());
    }

    /** A reply without places shows the emptied list; it does not fetch again. */
    @Test
    public void replyWithoutPlacesShowsAnEmptyList() {
        AppCompatActivity dash = dashboard(true);
        ListView list = openPlaces(dash);
        AppRun.idle(1000);

        ((TouristPlacesFragment) dash.getSupportFragmentManager().findFragmentById(R.id.frame_container))
                .success(JsonParser.parseString("{}").getAsJsonObject(), null);
        // A success reply with an empty JSON object and null as the second argument was handed in
        // directly. After 3000 ms the list and the English table must both be empty and the
        // loading spinner hidden.
        AppRun.idle(3000);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, storedPlaces(true));
        assertEquals(View.GONE, dash.findViewById(R.id.progressBarLoading).getVisibility());
    }

    /** Rotation or process restore recreates the dashboard: the places screen stays English. */
    @Test
    public void recreatedEnglishScreenStaysEnglish() {
        // An English dashboard with no events stored in either language.
        ActivityController<DashboardEnglish> controller = DashboardTest.startController(false, 0, 0);
        openPlaces(controller.get());
        // recreate() rebuilds the activity as on rotation. The list is then looked up on the new
        // activity, because the old views belong to the destroyed one.
        controller.recreate();
        AppRun.idle(500);
        ListView list = controller.get().findViewById(R.id.listViewEvents);
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Search", ((EditText) controller.get().findViewById(R.id.editTextEventSearch)).getHint().toString());
        assertEquals("Tourist Places", ((TextView) controller.get().findViewById(R.id.textViewActionbarText)).getText().toString());
        // The first row's title is read from a view built by the adapter.
        assertEquals("Burj Khalifa", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textViewEventTitle))
                .getText().toString());
    }

    /** Menu → the places screen, once its two places are listed. */
    private static ListView openPlaces(AppCompatActivity dash) {
        dash.findViewById(R.id.menuTouristPlaces).performClick();
        AppRun.idle(500);
        ListView list = dash.findViewById(R.id.listViewEvents);
        // Waits until the adapter exists and holds exactly two places, the count every test here
        // expects.
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return list;
    }

    private static int storedPlaces(boolean english) {
        // Counts the rows in the chosen language's table, closing the cursor and the database
        // before returning.
        DatabaseManage db = new DatabaseManage(RuntimeEnvironment.getApplication());
        db.open();
        Cursor c = english ? db.getTouristENG() : db.getTouristARB();
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    static AppCompatActivity dashboard(boolean english) {
        LocalServer.ensureStarted();
        // Location and storage permissions are granted before the splash starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The splash is started by a launcher intent, as from the home screen, and given 3000 ms
        // before the language button is tapped.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        AppRun.idle(3000);
        splash.findViewById(english ? R.id.buttonEnglish : R.id.buttonArabic).performClick();
        return english ? AppRun.next(splash, DashboardEnglish.class) : AppRun.next(splash, DashBoardArabic.class);
    }
}
