/*
 * Checks the police, hospital and pharmacy screens of the dashboard. The rows are sorted by
 * distance from a simulated GPS location, and the tests also cover map pins, the call, share and
 * navigate buttons, pull to refresh, a place with no coordinates or phone, a server reply that
 * arrives before the map, and recreation. setUp starts the local server and grants fine location,
 * and fix feeds a location to the shadow LocationManager, so it must run before the screen or
 * refresh that should measure from it. rows joins each row's name and distance with "|", and shown
 * polls until a screen of the wanted type has a filled list, so most checks run only after the
 * reply has been drawn.
 */
package com.belneno.esc.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belneno.esc.AppRun;
import com.belneno.esc.LocalServer;
import com.belneno.eventsecuritycommittee.DashBoardArabic;
import com.belneno.eventsecuritycommittee.DashboardEnglish;
import com.belneno.eventsecuritycommittee.DashboardTest;
import com.belneno.eventsecuritycommittee.R;
import com.belneno.eventsecuritycommittee.SplashActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // tall enough for every row of a list
public class EmergencyPlacesTest {

    @Before
    public void setUp() {
        LocalServer.ensureStarted();
        // Granted in every test, including the Arabic one, where no location is ever simulated.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void englishMenuEntriesListPlacesNearestFirstWithPinsCallShareNavigateAndRefresh() {
        fix(25.2900, 55.3250); // Deira
        // This class's helper takes an arabic flag, so false opens the English dashboard, unlike
        // DepartmentsTest.dashboard, whose flag means english.
        FragmentActivity dashboard = dashboard(false);

        Fragment police = open(dashboard, R.id.menuPolice, PoliceFragment.class);
        // Each row reads name|distance, nearest place first.
        assertEquals(Arrays.asList("Bur Dubai Police Station|5 Km", "Al Barsha Police Station|23 Km"), rows(police));
        assertPins(police, R.drawable.ic_pin_police, "Address: Al Barsha 1, near Mall of the Emirates, Dubai",
                "Bur Dubai Police Station", "Al Barsha Police Station");

        View row = row(police, 0);
        row.findViewById(R.id.item_call_button).performClick();
        // next also fails if a second activity was queued, so each button must start exactly one.
        assertEquals("tel:+97143981111", next(dashboard).getData().toString());
        row.findViewById(R.id.item_share_button).performClick();
        // The share intent is a chooser. The text in its wrapped EXTRA_INTENT is name, address,
        // phone and a maps link with the place's coordinates to four decimals.
        assertEquals("Bur Dubai Police Station\nKhalid bin Al Waleed Road, Al Mankhool, Dubai\n+97143981111\n"
                + "http://maps.apple.com/?q=25.2490,55.2893",
                next(dashboard).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        row.findViewById(R.id.item_navigate_button).performClick();
        // Navigation passes the same coordinates as daddr.
        assertEquals("http://maps.google.com/maps?daddr=25.2490,55.2893", next(dashboard).getData().toString());

        // pull to refresh after the user moved to Al Barsha: refetched, measured from there and resorted
        fix(25.1180, 55.2000);
        ((SwipeRefreshLayout.OnRefreshListener) police).onRefresh();
        // Polls until the resorted list puts Al Barsha first.
        AppRun.waitFor(() -> rows(police).get(0).startsWith("Al Barsha"));
        assertEquals(Arrays.asList("Al Barsha Police Station|0 Km", "Bur Dubai Police Station|17 Km"), rows(police));

        // Back to the first location before the hospital screen opens, so its distances share the
        // police list's origin.
        fix(25.2900, 55.3250);
        Fragment hospital = open(dashboard, R.id.menuHospital, HospitalFragment.class);
        assertEquals(Arrays.asList("Dubai Hospital|0 Km", "Rashid Hospital|6 Km"), rows(hospital));
        // The pins keep the server's order, Rashid before Dubai, while the rows above were sorted
        // nearest first; the last pin carries the Dubai Hospital address snippet.
        assertPins(hospital, R.drawable.ic_pin_hospital, "Address: Al Khaleej Road, Al Baraha, Deira, Dubai",
                "Rashid Hospital", "Dubai Hospital");

        Fragment pharmacy = open(dashboard, R.id.menuPharmacy, PharmacyFragment.class);
        assertEquals(Arrays.asList("Aster Pharmacy Al Karama|5 Km", "Life Pharmacy - The Dubai Mall|11 Km"), rows(pharmacy));
        assertPins(pharmacy, R.drawable.ic_pin_pharmacy, "Address: Sheikh Hamdan Colony, Al Karama, Dubai",
                "Life Pharmacy - The Dubai Mall", "Aster Pharmacy Al Karama");
    }

    @Test
    public void arabicHomeWheelAndMenuEntriesListArabicPlacesWithoutDistanceWhenNoPositionIsKnown() {
        // Arabic dashboard, and no location is simulated in this test.
        FragmentActivity dashboard = dashboard(true);

        dashboard.findViewById(R.id.buttonTouristPlacesDashboard).performClick(); // the wheel's police button
        // The wheel button opens the same PoliceFragment type as the menu entry; shown waits for
        // its list to fill.
        Fragment police = shown(dashboard, PoliceFragment.class);
        // no position: no distance shown (the order is that of the distances from 0,0)
        assertEquals(Arrays.asList("مركز شرطة البرشاء|", "مركز شرطة بر دبي|"), rows(police));
        // Row 0 also shows its own phone number and address text.
        assertEquals("+97143487555", text(row(police, 0), R.id.item_phoneNumber));
        assertEquals("البرشاء ١، بالقرب من مول الإمارات، دبي", text(row(police, 0), R.id.item_emergency_address));

        assertEquals(Arrays.asList("مستشفى راشد|", "مستشفى دبي|"), rows(open(dashboard, R.id.menuHospital, HospitalFragment.class)));
        assertEquals(Arrays.asList("صيدلية لايف - دبي مول|", "صيدلية أستر الكرامة|"), rows(open(dashboard, R.id.menuPharmacy, PharmacyFragment.class)));
    }

    @Test
    public void placeWithoutCoordinatesOrPhoneGetsNoPinNoDistanceNoCallAndSortsLastPhoneIsTrimmed() {
        fix(25.2900, 55.3250); // Deira
        FragmentActivity dashboard = dashboard(false);
        Fragment police = open(dashboard, R.id.menuPolice, PoliceFragment.class);

        // Three places: Far and Near with coordinates and phones, and Unknown with empty latitude,
        // longitude and phone. Near's phone has spaces on both sides, so the trimming shows in its
        // tel: URI.
        String json = "{\"name\":[" + place("Far", "25.1130", "55.1960", "+9711") + "," + place("Unknown", "", "", "")
                + "," + place("Near", "25.2839", "55.3205", " +9713 ") + "]}";
        // The map is obtained before the reply is fed, so its pins can be read afterwards; map
        // waits until getMapAsync hands it out.
        GoogleMap map = map(police);
        ((PoliceFragment) police).success(JsonParser.parseString(json).getAsJsonObject(), null);
        // success is called directly with a null response, and its rows and pins replace those of
        // the server's first reply.
        AppRun.idle(200);

        // "Unknown" has no distance: it goes after the places that have one
        assertEquals(Arrays.asList("Near|0 Km", "Far|23 Km", "Unknown|"), rows(police));
        // Unknown has no phone, so its call button starts no activity.
        row(police, 2).findViewById(R.id.item_call_button).performClick();
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        row(police, 0).findViewById(R.id.item_call_button).performClick();
        assertEquals("tel:+9713", next(dashboard).getData().toString());
        // Only the two places with coordinates get pins, in reply order, and none of the first
        // reply's pins remain.
        assertEquals(Arrays.asList("Far", "Near"), titles(map.getMarkers())); // the first load's pins are gone
    }

    /** The reply comes before the map is ready: the map, once ready, shows its places. */
    @Test
    @SuppressWarnings("unchecked")
    public void replyBeforeTheMapIsReadyIsPinnedWhenTheMapComes() {
        // English dashboard with no simulated location.
        FragmentActivity dashboard = dashboard(false);
        String json = "{\"name\":[" + place("Near", "25.2839", "55.3205", "+9713") + "]}";
        for (int menuEntry : new int[] {R.id.menuPolice, R.id.menuHospital, R.id.menuPharmacy}) {
            dashboard.findViewById(menuEntry).performClick();
            // Runs the menu tap's transaction at once, so the screen and its map fragment exist
            // before the fed reply and before the map is ready.
            dashboard.getSupportFragmentManager().executePendingTransactions();
            Fragment screen = dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            List<List<String>> pinsWhenReady = new ArrayList<>(); // read as the map is handed out, after the screen's own callback
            ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map))
                    .getMapAsync(m -> pinsWhenReady.add(titles(m.getMarkers())));
            ((Callback<JsonObject>) screen).success(JsonParser.parseString(json).getAsJsonObject(), null);
            AppRun.waitFor(() -> !pinsWhenReady.isEmpty());
            // The screen's class name is the assertion message, so a failure names the screen.
            assertEquals(screen.getClass().getSimpleName(), Arrays.asList("Near"), pinsWhenReady.get(0));
            // The real server reply later replaces the fed row; waiting for it keeps that reply
            // from arriving during the next pass.
            AppRun.waitFor(() -> !rows(screen).get(0).startsWith("Near|")); // the server's own reply
        }
    }

    /** Rotation or process restore recreates the dashboard: the English screens stay English. */
    @Test
    public void recreatedEnglishScreensStayEnglish() {
        // Titles, menu entries and fragment types are parallel arrays.
        String[] titles = {"Police", "Hospital", "Pharmacy"};
        int[] menuEntries = {R.id.menuPolice, R.id.menuHospital, R.id.menuPharmacy};
        List<Class<? extends Fragment>> types = Arrays.asList(PoliceFragment.class, HospitalFragment.class, PharmacyFragment.class);
        for (int i = 0; i < titles.length; i++) {
            // A fresh English dashboard for each screen, so each recreation restores one screen
            // only.
            ActivityController<DashboardEnglish> controller = DashboardTest.startController(false, 0, 0);
            // The rows are kept as a string, because the old fragment's views are gone after
            // recreation.
            String englishRows = rows(open(controller.get(), menuEntries[i], types.get(i))).toString();
            controller.recreate();
            AppRun.idle(500);
            Fragment restored = shown(controller.get(), types.get(i));
            assertEquals(titles[i], text(controller.get().getWindow().getDecorView(), R.id.textViewActionbarText));
            // Name and distance of every restored row must match the English rows before
            // recreation.
            assertEquals(englishRows, rows(restored).toString());
        }
    }

    // ---- helpers ----

    private static String place(String title, String latitude, String longitude, String phone) {
        // Builds one place as JSON text with the keys the screens read. Values are inserted
        // without escaping, so they must not contain quotes.
        return "{\"id\":\"1\",\"language\":\"English\",\"title\":\"" + title + "\",\"address\":\"Street\",\"latitude\":\""
                + latitude + "\",\"longitude\":\"" + longitude + "\",\"type\":\"police\",\"Environment\":\"Dubai\",\"phone\":\"" + phone + "\"}";
    }

    private static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Robolectric's shadow LocationManager delivers the location, so no real provider is
        // involved.
        shadowOf(manager).simulateLocation(location);
    }

    private static FragmentActivity dashboard(boolean arabic) {
        // Unlike DepartmentsTest.dashboard, this helper starts no local server (setUp does) and
        // taps no menu entry.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRun.idle(3000);
        splash.findViewById(arabic ? R.id.buttonArabic : R.id.buttonEnglish).performClick();
        // AppRun.next takes the activity the splash started, which must be of the chosen dashboard
        // class.
        FragmentActivity dashboard = arabic ? AppRun.next(splash, DashBoardArabic.class) : AppRun.next(splash, DashboardEnglish.class);
        AppRun.idle(1000);
        return dashboard;
    }

    private static Fragment open(FragmentActivity dashboard, int menuEntry, Class<? extends Fragment> type) {
        dashboard.findViewById(menuEntry).performClick();
        return shown(dashboard, type);
    }

    /** Waits until the content is a screen of the type with its list filled. */
    private static Fragment shown(FragmentActivity dashboard, Class<? extends Fragment> type) {
        // The fragment type is checked as well as a filled list, because right after a menu tap
        // the frame may still hold the previous screen with its own filled list.
        AppRun.waitFor(() -> {
            Fragment f = dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            return type.isInstance(f) && f.getView() != null
                    && ((RecyclerView) f.getView().findViewById(R.id.cardList)).getChildCount() > 0;
        });
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static View row(Fragment screen, int position) {
        // findViewByPosition gives null for a row that is not laid out; the h1000dp configuration
        // keeps every row of these lists on screen.
        return ((RecyclerView) screen.getView().findViewById(R.id.cardList)).getLayoutManager().findViewByPosition(position);
    }

    private static List<String> rows(Fragment screen) {
        RecyclerView list = screen.getView().findViewById(R.id.cardList);
        List<String> rows = new ArrayList<>();
        // Reads every adapter item through row, so it relies on all rows being laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(screen, i);
            rows.add(text(row, R.id.item_emergency_name) + "|" + text(row, R.id.item_emergency_distance));
        }
        return rows;
    }

    private static List<String> titles(List<Marker> pins) {
        List<String> titles = new ArrayList<>();
        for (Marker pin : pins) titles.add(pin.getTitle());
        return titles;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static GoogleMap map(Fragment screen) {
        // A one-element array lets the callback hand the map out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        AppRun.waitFor(() -> map[0] != null);
        return map[0];
    }

    /** Map switch shows the map with a pin per place (in the server's order), camera on the last one; List switch goes back. */
    private static void assertPins(Fragment screen, int icon, String lastSnippet, String... titles) {
        View list = screen.getView().findViewById(R.id.emergency_list_mode_layout);
        View mapLayout = screen.getView().findViewById(R.id.emergency_map_mode_layout);
        // The Map button must hide the list layout and show the map layout.
        screen.getView().findViewById(R.id.ButtonEmergencyMap).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, mapLayout.getVisibility());
        GoogleMap map = map(screen);
        List<Marker> pins = map.getMarkers();
        // Pins are compared by title in the order the screen added them.
        assertEquals(Arrays.asList(titles), titles(pins));
        Marker last = pins.get(pins.size() - 1);
        assertEquals(lastSnippet, last.getSnippet());
        assertEquals(icon, last.getIcon().resourceId);
        // The camera is expected on the last pin; only latitude is compared.
        assertEquals(last.getPosition().latitude, map.getCameraPosition().target.latitude, 1e-9);
        // The List button must restore the list layout and hide the map.
        screen.getView().findViewById(R.id.ButtonEmergencyList).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, mapLayout.getVisibility());
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns; the peek then proves that nothing
        // else was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNull(shadowOf(activity).peekNextStartedActivity());
        return intent;
    }
}
