/*
 * Robolectric tests of the dashboard's map screen. Each stored event with a parseable latitude and
 * a usable thumbnail gets one marker. The camera stays on a fixed centre, at zoom 13 for nearby
 * and 10 for 50 km. Tapping a marker opens EventDetailFragment with that event's ID and FROM 0.
 * Further tests cover a range tapped before the map arrives, an empty server answer, and markers
 * after the dashboard is recreated or restored from saved state. mapOf gets the GoogleMap
 * asynchronously from the SupportMapFragmentNew nested in MapFragment, and the @After method
 * undoes answerEmpty.
 */
package com.belneno.esc.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belneno.esc.AppRun;
import com.belneno.esc.utils.DatabaseManage;
import com.belneno.esc.utils.SupportMapFragmentNew;
import com.belneno.eventsecuritycommittee.DashBoardArabic;
import com.belneno.eventsecuritycommittee.DashboardEnglish;
import com.belneno.eventsecuritycommittee.DashboardTest;
import com.belneno.eventsecuritycommittee.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {

    @Test
    public void markerPerEventZoomsAndATapOpensItsDetail() {
        EventsFragmentTest.grantLocation();
        // A first argument of true starts the Arabic dashboard, whose markers use the Arabic
        // thumbnails.
        DashBoardArabic dash = DashboardTest.start(true, 0, 0);
        GoogleMap map = openMap(dash);
        AppRun.waitFor(() -> map.getMarkers().size() == 3);
        Marker fireworks = null;
        for (Marker m : map.getMarkers()) {
            assertNotNull(m.getIcon());
            // Each marker's snippet holds its event's thumbnail path, which is how the fireworks
            // marker is found among the three.
            if (m.getSnippet().equals("uploads/event_thumbs/fireworks_burj_park_ar.png")) fireworks = m;
        }
        // This checks that the marker's position comes from the event's stored latitude.
        assertEquals(25.1945, fireworks.getPosition().latitude, 1e-9);
        // assertCamera also checks the target, so switching range changes only the zoom: 13, then
        // 10 for 50 km, then 13 again.
        assertCamera(map, 13);
        dash.findViewById(R.id.ButtonMap50km).performClick();
        assertCamera(map, 10);
        dash.findViewById(R.id.ButtonMapNearby).performClick();
        assertCamera(map, 13);

        map.performMarkerClick(fireworks);
        Intent detail = shadowOf(dash).getNextStartedActivity();
        assertEquals(EventDetailFragment.class.getName(), detail.getComponent().getClassName());
        // The marker leads to event 202. FROM is 0 here, while a tap in the events list sends 1.
        assertEquals("202", detail.getStringExtra("ID"));
        assertEquals(0, detail.getIntExtra("FROM", 1));
    }

    @Test
    public void eventWithUnparsableCoordinatesOrNoThumbnailGetsNoMarkerAndTheOthersKeepTheirIndex() {
        EventsFragmentTest.grantLocation();
        DashboardEnglish dash = DashboardTest.start(false, 0, 0);
        // These rows are stored after start and before the map opens. Event 1 has latitude "abc",
        // which cannot be parsed, and event 2's thumbnail is "none.png"; only event 3 should get a
        // marker.
        DatabaseManage db = new DatabaseManage(RuntimeEnvironment.getApplication()).open();
        store(db, "1", "abc", "uploads/event_thumbs/design_week.png");
        store(db, "2", "25.2", "uploads/event_thumbs/none.png");
        store(db, "3", "25.3", "uploads/event_thumbs/marathon.png");
        db.close();
        GoogleMap map = openMap(dash);
        AppRun.waitFor(() -> map.getMarkers().size() == 1);
        // After the single marker appears, the test idles a further second to show that no other
        // marker arrives later.
        AppRun.idle(1000);
        assertEquals(1, map.getMarkers().size());
        map.performMarkerClick(map.getMarkers().get(0));
        // The only marker opens event 3, so skipping events 1 and 2 did not shift the index that
        // links a marker to its event.
        assertEquals("3", shadowOf(dash).getNextStartedActivity().getStringExtra("ID"));
    }

    @Test
    public void aRangeTappedBeforeTheMapIsReadyIsKeptAndAnEmptyAnswerIsFetchedOnce() {
        EventsFragmentTest.grantLocation();
        DashboardEnglish dash = DashboardTest.start(false, 0, 0);
        // The empty answer is installed before the map menu is tapped, so the map screen's events
        // request is the one counted.
        int[] requests = EventsFragmentTest.answerEmpty();
        dash.findViewById(R.id.menuMap).performClick();
        // Pending transactions are run so the fragment's view and range buttons exist, while the
        // map has not yet been delivered.
        dash.getSupportFragmentManager().executePendingTransactions();
        // 50 km tapped before the map has arrived: applied once it has; the server has no events: asked once
        dash.findViewById(R.id.ButtonMap50km).performClick();
        GoogleMap map = mapOf(dash);
        // Idling lets the map arrive and the earlier 50 km choice be applied, giving zoom 10.
        AppRun.idle(1000);
        assertCamera(map, 10);
        assertEquals(1, requests[0]);
    }

    @Test
    public void eventsSharingAThumbnailOpenTheirOwnDetailAfterTheDashboardIsRecreatedOrRestored() {
        EventsFragmentTest.grantLocation();
        ActivityController<DashboardEnglish> controller = DashboardTest.startController(false, 0, 0);
        DatabaseManage db = new DatabaseManage(RuntimeEnvironment.getApplication()).open();
        // Both events share one thumbnail, so markers cannot be told apart by snippet; the tap
        // later picks its marker by latitude.
        store(db, "1", "25.1", "uploads/event_thumbs/marathon.png");
        store(db, "2", "25.2", "uploads/event_thumbs/marathon.png");
        db.close();
        GoogleMap first = openMap(controller.get());
        AppRun.waitFor(() -> first.getMarkers().size() == 2);
        // recreated as the system does: the retained fragment's new view holds a new map
        controller.recreate();
        AppRun.idle(300);
        DashboardEnglish dash = controller.get();
        GoogleMap map = mapOf(dash);
        AppRun.waitFor(() -> map.getMarkers().size() == 2);
        // the two events share a thumbnail: a tap opens the tapped one's detail, once
        map.performMarkerClick(map.getMarkers().get(0).getPosition().latitude == 25.2 ? map.getMarkers().get(0) : map.getMarkers().get(1));
        assertEquals("2", shadowOf(dash).getNextStartedActivity().getStringExtra("ID"));
        // No second activity was started, so the tap opened the detail exactly once.
        assertNull(shadowOf(dash).getNextStartedActivity());

        // the process ended and the dashboard restored from its saved state
        Bundle state = new Bundle();
        // The saved state is handed to a fresh activity built from the same intent, as happens
        // after the process has ended. The restored screen must again be the map with both
        // markers.
        controller.saveInstanceState(state);
        DashboardEnglish restored = Robolectric.buildActivity(DashboardEnglish.class, dash.getIntent()).setup(state).get();
        AppRun.idle(300);
        assertEquals("Map", EventsFragmentTest.text(restored.getWindow().getDecorView(), R.id.textViewActionbarText));
        GoogleMap restoredMap = mapOf(restored);
        AppRun.waitFor(() -> restoredMap.getMarkers().size() == 2);
    }

    @After
    public void realService() {
        EventsFragmentTest.restoreService();
    }

    /**
     * Each event gets the title "Event <id>", a fixed date, the given thumbnail in the fourth
     * slot, the given latitude in the eleventh slot and longitude 55.2 in the twelfth; every other
     * slot is empty.
     */
    private static void store(DatabaseManage db, String id, String latitude, String thumb) {
        db.insertEventsENG(id, "Event " + id, "", thumb, "2030-01-01 10:00", "", "", "", "", "", latitude, "55.2",
                "", "", "", "", "", "", "", "", "", "", "", "");
    }

    private static GoogleMap openMap(AppCompatActivity dash) {
        dash.findViewById(R.id.menuMap).performClick();
        AppRun.idle(300);
        return mapOf(dash);
    }

    private static GoogleMap mapOf(AppCompatActivity dash) {
        MapFragment fragment = (MapFragment) dash.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // The one-element array receives the map from the getMapAsync callback, and waitFor polls
        // until it is set.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragmentNew) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        AppRun.waitFor(() -> map[0] != null);
        return map[0];
    }

    private static void assertCamera(GoogleMap map, float zoom) {
        CameraPosition camera = map.getCameraPosition();
        assertEquals(zoom, camera.zoom, 0);
        // Both range buttons keep this same centre.
        assertEquals(25.1971, camera.target.latitude, 1e-9);
        assertEquals(55.2741, camera.target.longitude, 1e-9);
    }
}
