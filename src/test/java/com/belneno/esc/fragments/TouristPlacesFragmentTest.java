package com.belneno.esc.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belneno.esc.AppRun;
import com.belneno.esc.LocalServer;
import com.belneno.esc.utils.DatabaseManage;
import com.belneno.eventsecuritycommittee.DashBoardArabic;
import com.belneno.eventsecuritycommittee.DashboardEnglish;
import com.belneno.eventsecuritycommittee.R;
import com.belneno.eventsecuritycommittee.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouristPlacesFragmentTest {

    /** Menu → places fetched and stored → listed; search by title; tap → the place's detail with its pictures. */
    @Test
    public void placesAreFetchedStoredListedAndOpened() {
        AppCompatActivity dash = dashboard(true);
        dash.findViewById(R.id.menuTouristPlaces).performClick();
        AppRun.idle(500);
        ListView list = dash.findViewById(R.id.listViewEvents);
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Tourist Places", ((TextView) dash.findViewById(R.id.textViewActionbarText)).getText().toString());
        assertEquals(2, storedPlaces(true));

        ((EditText) dash.findViewById(R.id.editTextEventSearch)).setText("fahidi");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);

        TourstPlaceDetailFragment place = AppRun.next(dash, TourstPlaceDetailFragment.class);
        assertEquals("Al Fahidi Historical Neighbourhood",
                ((TextView) place.findViewById(R.id.textViewEventDetailTitle)).getText().toString());
        assertEquals("https://www.visitdubai.com/en/places-to-visit/al-fahidi-historical-neighbourhood",
                ((TextView) place.findViewById(R.id.textViewEventDetailWebsite)).getText().toString());
        assertEquals("[https://esc.example/events/dp/uploads/tourist_places/al_fahidi.png, "
                + "https://esc.example/events/dp//uploads/tourist_places/al_fahidi_lane.png, "
                + "https://esc.example/events/dp//uploads/tourist_places/al_fahidi_museum.png]",
                place.mImageUrlArray.toString());
    }

    /** Arabic: pull to refresh fetches again and the stored list replaces what was there. */
    @Test
    public void pullToRefreshReplacesStoredPlaces() {
        AppCompatActivity dash = dashboard(false);
        dash.findViewById(R.id.menuTouristPlaces).performClick();
        AppRun.idle(500);
        ListView list = dash.findViewById(R.id.listViewEvents);
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        AppRun.idle(1000);
        DatabaseManage db = new DatabaseManage(dash);
        db.open();
        db.deleteTouristARB();
        db.close();
        EditText search = dash.findViewById(R.id.editTextEventSearch);
        search.setText("");
        assertEquals(0, list.getAdapter().getCount());
        ((SwipeRefreshLayout.OnRefreshListener) dash.getSupportFragmentManager()
                .findFragmentById(R.id.frame_container)).onRefresh();
        AppRun.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, storedPlaces(false));
        search.setText("برج");
        assertEquals(1, list.getAdapter().getCount());
    }

    private static int storedPlaces(boolean english) {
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        AppRun.idle(3000);
        splash.findViewById(english ? R.id.buttonEnglish : R.id.buttonArabic).performClick();
        return english ? AppRun.next(splash, DashboardEnglish.class) : AppRun.next(splash, DashBoardArabic.class);
    }
}
