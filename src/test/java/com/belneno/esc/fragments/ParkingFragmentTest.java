/*
 * Robolectric tests of the ParkingFragment activity, which shows an event's facilities.
 * openFacilities drives the real path: splash, English, events list, a search that leaves exactly
 * one event, its detail, then the Parking button. Indoor maps fill a grid that opens
 * GalleryViewPagerActivity; outdoor facilities are map markers filtered through an options popup.
 * The popup is held in the static ParkingFragment.dialog, and a car location is read from the
 * "PARKINGLAT" and "PARKINGLONG" shared preferences. The last test starts the activity directly
 * with extras and checks the popup's row order and fixed icons.
 */
package com.belneno.esc.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belneno.esc.AppRun;
import com.belneno.esc.LocalServer;
import com.belneno.esc.adapters.ParkingPopUpAdapter;
import com.belneno.esc.viewpager.GalleryViewPagerActivity;
import com.belneno.eventsecuritycommittee.DashboardEnglish;
import com.belneno.eventsecuritycommittee.R;
import com.belneno.eventsecuritycommittee.SplashActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParkingFragmentTest {

    /**
     * This is the URL prefix of the indoor map images that the pager is expected to receive.
     */
    private static final String INDOOR = "https://parking.example/uploads/indoor_images/";

    /** Splash → English → Events → the event found by searching {@code title} → Parking. */
    private static ParkingFragment openFacilities(String title) {
        LocalServer.ensureStarted();
        // The splash is started with a launcher intent, as when the app is opened from the home
        // screen.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        splash.findViewById(R.id.buttonEnglish).performClick();
        DashboardEnglish dashboard = AppRun.next(splash, DashboardEnglish.class);
        dashboard.findViewById(R.id.menuEvents).performClick();
        AppRun.idle(200);
        ListView events = dashboard.findViewById(R.id.listViewEvents);
        AppRun.waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() > 0);
        ((EditText) dashboard.findViewById(R.id.editTextEventSearch)).setText(title);
        // The list is looked up again after the search has run, and it must hold exactly the one
        // matching event, which is tapped at position 0.
        AppRun.idle(200);
        ListView found = dashboard.findViewById(R.id.listViewEvents);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        Activity detail = AppRun.next(dashboard, EventDetailFragment.class);
        detail.findViewById(R.id.buttonEventDetailParking).performClick();
        ParkingFragment parking = AppRun.next(detail, ParkingFragment.class);
        assertEquals("Event Map", ((TextView) parking.findViewById(R.id.textViewActionbarText)).getText().toString());
        return parking;
    }

    private static GoogleMap map(ParkingFragment parking) {
        // As in the map tests, a one-element array takes the map from the getMapAsync callback;
        // here the map fragment sits in the activity's own fragment manager.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) parking.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        AppRun.waitFor(() -> map[0] != null);
        return map[0];
    }

    /** The markers as "title@latitude", sorted. */
    private static List<String> markers(GoogleMap map) {
        List<String> markers = new ArrayList<>();
        for (Marker marker : map.getMarkers()) markers.add(marker.getTitle() + "@" + marker.getPosition().latitude);
        markers.sort(null);
        return markers;
    }

    /** Opens the options popup; its list of rows. */
    private static ListView openOptions(ParkingFragment parking) {
        parking.findViewById(R.id.actionbarRightButton).performClick();
        AppRun.idle(100);
        // The popup is read through the static ParkingFragment.dialog field, so it must be showing
        // before its list is taken.
        assertTrue(ParkingFragment.dialog.isShowing());
        return ParkingFragment.dialog.findViewById(R.id.listViewParkingPopUp);
    }

    @SuppressWarnings("unchecked")
    private static List<String> rows(ListView options) {
        // Each row's "TITLE" value is collected in adapter order.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < options.getAdapter().getCount(); i++)
            rows.add(((HashMap<String, String>) options.getAdapter().getItem(i)).get("TITLE"));
        return rows;
    }

    /** The resource name of the row's "drawable://<id>" icon. */
    @SuppressWarnings("unchecked")
    private static String drawableOf(ListView options, int row, Activity activity) {
        String img = ((HashMap<String, String>) options.getAdapter().getItem(row)).get("IMG");
        assertTrue(img, img.startsWith("drawable://"));
        return activity.getResources().getResourceEntryName(Integer.parseInt(img.substring("drawable://".length())));
    }

    @Test
    public void indoorMapsFillTheGridAndOpenThePagerAtTheTappedMap() {
        ParkingFragment parking = openFacilities("Design Week");
        GridView grid = parking.findViewById(R.id.gridViewParking);
        AppRun.waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getNumColumns());
        assertEquals(2, grid.getAdapter().getCount());
        // getView is called directly with a null convertView, so the title bound to position 1 can
        // be read without the grid laying out its cells.
        TextView title = grid.getAdapter().getView(1, null, grid).findViewById(R.id.textViewGalleryCellTitle);
        assertEquals("Level 1 - Talks and workshops", title.getText().toString());

        grid.performItemClick(null, 1, 1);
        GalleryViewPagerActivity pager = AppRun.next(parking, GalleryViewPagerActivity.class);
        // The pager receives the whole indoor list in grid order and opens at index 1, the tapped
        // map.
        assertEquals(Arrays.asList(INDOOR + "d3_ground_floor.png", INDOOR + "d3_level_one.png"), GalleryViewPagerActivity.imagList);
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.viewPagerGallery)).getCurrentItem());
    }

    @Test
    public void outdoorFacilitiesAreMarkersThatTheOptionsFilter() {
        ParkingFragment parking = openFacilities("Fireworks");
        GoogleMap map = map(parking);
        AppRun.waitFor(() -> map.getMarkers().size() == 4);
        // Every marker icon must carry a bitmap.
        for (Marker marker : map.getMarkers()) assertNotNull(marker.getIcon().bitmap);
        assertEquals(Arrays.asList("First aid@25.195", "Metro station@25.2013", "Parking@25.1931", "Parking@25.1989"),
                markers(map));
        // The camera starts at latitude 25.1989, one of the two parking markers, at zoom 15.
        assertEquals(25.1989, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
        // The car location is committed synchronously before the popup opens, so the popup and the
        // map both see it.
        parking.getSharedPreferences("com.belneno.esc", Context.MODE_PRIVATE).edit()
                .putString("PARKINGLAT", "25.1900").putString("PARKINGLONG", "55.2700").commit();

        ListView options = openOptions(parking);
        // Row 0 is the car location; the dialog must still be showing after it is tapped.
        options.performItemClick(null, 0, 0);                 // the car row can't be picked
        assertTrue(ParkingFragment.dialog.isShowing());
        options.performItemClick(null, 3, 3);                 // "First aid"
        // The adapter records the picked row in its selected field.
        assertEquals(3, ((ParkingPopUpAdapter) options.getAdapter()).selected);
        // Only the picked facility and the car remain, two markers in all.
        AppRun.waitFor(() -> map.getMarkers().size() == 2);   // it and the car, back once the popup closed
        assertEquals(Arrays.asList("First aid@25.195", "Parking@25.19"), markers(map));
        // The camera moves to the picked facility's latitude, 25.1950.
        assertEquals(25.1950, map.getCameraPosition().target.latitude, 1e-9);

        options = openOptions(parking);
        options.performItemClick(null, 1, 1);                 // Reset All
        // Reset All brings back the four facilities plus the car, five markers in all.
        AppRun.waitFor(() -> map.getMarkers().size() == 5);
        assertEquals(Arrays.asList("First aid@25.195", "Metro station@25.2013", "Parking@25.19", "Parking@25.1931",
                "Parking@25.1989"), markers(map));

        // The last marker object is kept so the wait below can tell when the markers have been
        // redrawn; the sorted list then must show the car only once.
        Marker last = map.getMarkers().get(4);
        openOptions(parking);
        ParkingFragment.dialog.cancel();                      // closed without a pick: the car is shown again, once
        AppRun.waitFor(() -> map.getMarkers().get(map.getMarkers().size() - 1) != last);
        assertEquals(Arrays.asList("First aid@25.195", "Metro station@25.2013", "Parking@25.19", "Parking@25.1931",
                "Parking@25.1989"), markers(map));
        // Clearing the preferences removes the car location, so closing the popup again must leave
        // only the four facilities.
        parking.getSharedPreferences("com.belneno.esc", Context.MODE_PRIVATE).edit().clear().commit();
        openOptions(parking);
        ParkingFragment.dialog.cancel();                      // the location cleared: the car is gone
        // Nothing new appears to wait for here, so a fixed idle lets the redraw finish.
        AppRun.idle(200);
        assertEquals(Arrays.asList("First aid@25.195", "Metro station@25.2013", "Parking@25.1931", "Parking@25.1989"),
                markers(map));
    }

    @Test
    public void optionsListFixedRowsFirstThenEachTitleOnceWithPinnedIcons() {
        LocalServer.ensureStarted();
        // The activity is started directly with FROM 2, FACILITY "2" and ID "202", not through the
        // splash; the expected title and rows are the Arabic ones.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkingFragment.class)
                .putExtra("FROM", 2).putExtra("FACILITY", "2").putExtra("ID", "202");
        ParkingFragment parking = Robolectric.buildActivity(ParkingFragment.class, intent).setup().get();
        assertEquals("خريطة الموقع", ((TextView) parking.findViewById(R.id.textViewActionbarText)).getText().toString());
        // The loading spinner is gone once the facilities have arrived, so the popup built next
        // has its rows.
        AppRun.waitFor(() -> parking.findViewById(R.id.progressBarLoading).getVisibility() == View.GONE);

        ListView options = openOptions(parking);
        // The two fixed rows come first, then each facility title once, even though the map has
        // several parking facilities.
        assertEquals(Arrays.asList("موقع السيارة", "جميع المرافق", "مواقف السيارات", "الإسعافات الأولية", "محطة المترو"),
                rows(options));
        // The two fixed rows use the ic_car_location and ic_reset_all drawables.
        assertEquals("ic_car_location", drawableOf(options, 0, parking));
        assertEquals("ic_reset_all", drawableOf(options, 1, parking));
    }
}
