/*
 * Checks the event detail screen, once as reached from the Arabic events list and otherwise as
 * built from a hand-made intent. The first test follows one event from the list into
 * EventDetailFragment, which is an activity here, and compares each shown text with the extra it
 * came in. It then drives the pager, image gallery, calendar insert, map, parking and share
 * actions, each through the intent it starts. The other tests use the intent helper, whose IMAGES
 * and DATE extras exercise the image list and date handling, and a recreation during the share
 * download; location is granted through EventsFragmentTest.grantLocation first.
 */
package com.belneno.esc.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.ListView;

import com.belneno.esc.AppRun;
import com.belneno.esc.LocalServer;
import com.belneno.esc.utils.CommonClass;
import com.belneno.eventsecuritycommittee.DashBoardArabic;
import com.belneno.eventsecuritycommittee.DashboardTest;
import com.belneno.eventsecuritycommittee.ImageSlideActivity;
import com.belneno.eventsecuritycommittee.R;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EventDetailFragmentTest {

    @Test
    public void detailShowsTheEventPagesItsImagesAndRunsItsActions() {
        EventsFragmentTest.grantLocation();
        // The events list must reach its three rows before the first one is clicked.
        DashBoardArabic dash = DashboardTest.start(true, 0, 0);
        dash.findViewById(R.id.menuEvents).performClick();
        AppRun.idle(300);
        ListView list = dash.findViewById(R.id.listViewEvents);
        AppRun.waitFor(() -> list.getChildCount() == 3);
        assertEquals("\u0663", EventsFragmentTest.text(dash.getWindow().getDecorView(), R.id.textViewDashboardEventsCount));
        // The started intent is taken from the shadow and used to build the detail activity, so
        // the screen gets exactly the extras the list sent.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent extras = shadowOf(dash).getNextStartedActivity();
        ActivityController<EventDetailFragment> controller = Robolectric.buildActivity(EventDetailFragment.class, extras).setup();
        EventDetailFragment detail = controller.get();
        AppRun.idle(200);

        // The first event's date is 40 days from today in ISO form, the form both the shown date
        // and the calendar check use.
        String date = LocalDate.now().plusDays(40).toString(), title = "ماراثون دبي";
        assertEquals(title, extras.getStringExtra("TITLE"));
        assertEquals(date, text(detail, R.id.textViewEventDetailDate));
        int[] ids = {R.id.textViewEventDetailTitle, R.id.textViewEventSetailLocation, R.id.textViewEventDetailVenue,
                R.id.textViewEventDetailDuration, R.id.textViewEventDetailAudience, R.id.textViewEventDetailCategory,
                R.id.textViewEventDetailDescription, R.id.textViewEventDetailWebsite};
        String[] keys = {"TITLE", "LOCATION", "VENUE", "DURATION", "AUDIENCE", "CATEGORY", "DESCRIPTION", "WEBLINK"};
        // The extra's key is the assertion message, so a failure names the field.
        for (int i = 0; i < ids.length; i++) assertEquals(keys[i], extras.getStringExtra(keys[i]), text(detail, ids[i]));

        // the pager: the thumbnail, then each image; it advances while the screen is in front
        assertEquals(Arrays.asList(CommonClass.IMG_URL + "uploads/event_thumbs/marathon_ar.png",
                CommonClass.IMG_URL + "/uploads/event_images/marathon_start_ar.png"), detail.mImageUrlArray);
        // mImageUrlArray starts with the thumbnail URL (IMG_URL plus THUMBIMG), then IMG_URL plus
        // "/uploads/event_images/" plus each image name. The adapter has one page per URL, two
        // here.
        ViewPager pager = detail.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // After 1600 ms of idle time the pager has moved from page 0 to page 1.
        AppRun.idle(1600);
        assertEquals(1, pager.getCurrentItem());
        // While paused, another 1600 ms leaves page 1 in place. Resuming brings the screen back to
        // the front for the actions that follow.
        controller.pause();
        AppRun.idle(1600);
        assertEquals(1, pager.getCurrentItem());
        controller.resume();

        detail.findViewById(R.id.imageView1).performClick();
        ImageSlideActivity slides = AppRun.next(detail, ImageSlideActivity.class);
        // The gallery shows the same two images as the pager.
        assertEquals(2, ((ViewPager) slides.findViewById(R.id.viewPagerGallery)).getAdapter().getCount());

        detail.findViewById(R.id.buttonEventDetailAddtoCal).performClick();
        Intent insert = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        // The insert's begin time, read in the system zone, must fall on the event's date.
        assertEquals(date, Instant.ofEpochMilli(insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
                .atZone(ZoneId.systemDefault()).toLocalDate().toString());

        detail.findViewById(R.id.buttonEventDetailMap).performClick();
        MapActivity mapScreen = AppRun.next(detail, MapActivity.class);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapScreen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        AppRun.waitFor(() -> map[0] != null);
        // Exactly one marker, titled with the event title and placed at the event's coordinates,
        // with the camera centred on it.
        assertEquals(1, map[0].getMarkers().size());
        Marker marker = map[0].getMarkers().get(0);
        assertEquals(title, marker.getTitle());
        assertEquals(25.1330, marker.getPosition().latitude, 1e-9);
        assertEquals(55.1855, marker.getPosition().longitude, 1e-9);
        assertEquals(marker.getPosition().latitude, map[0].getCameraPosition().target.latitude, 1e-9);

        detail.findViewById(R.id.buttonEventDetailParking).performClick();
        Intent parking = shadowOf(detail).getNextStartedActivity();
        assertEquals(ParkingFragment.class.getName(), parking.getComponent().getClassName());
        // Parking gets the facility, event id and title; FROM is 0 here, and the default of 1
        // makes a missing extra fail.
        assertEquals("2", parking.getStringExtra("FACILITY"));
        assertEquals("203", parking.getStringExtra("ID"));
        assertEquals(title, parking.getStringExtra("TITLE"));
        assertEquals(0, parking.getIntExtra("FROM", 1));

        // Share: the thumbnail downloaded, then Others (a send chooser with the text and the image) or Facebook
        shareDialog(detail).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(100);
        // The positive button (Others) starts a chooser. It wraps a send intent with title and web
        // link as text and the downloaded thumbnail as an image stream.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(title + ", " + extras.getStringExtra("WEBLINK"), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", send.getType());
        assertNotNull(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));

        // The negative button is the Facebook share.
        Button facebook = shareDialog(detail).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("فيسبوك", facebook.getText().toString());
        facebook.performClick();
        AppRun.idle(200);
        // Tapping it starts the Facebook login activity and leaves the active session opening.
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());
        assertEquals(SessionState.OPENING, Session.getActiveSession().getState());
    }

    @Test
    public void pagerSkipsBlankAndNullImageNamesAndTheDateShowsItsFirstToken() {
        EventsFragmentTest.grantLocation();
        // Image names are split at commas and trimmed; blank entries and "null" in any letter case
        // are dropped. The thumbnail comes first, and only the date text before the first space is
        // shown.
        EventDetailFragment detail = detail(" a.png, ,null, NULL ,,b.png ", "2027-01-26 06:00");
        assertEquals(Arrays.asList(CommonClass.IMG_URL + "t.png", CommonClass.IMG_URL + "/uploads/event_images/a.png",
                CommonClass.IMG_URL + "/uploads/event_images/b.png"), detail.mImageUrlArray);
        assertEquals("2027-01-26", text(detail, R.id.textViewEventDetailDate));

        // no images: the thumbnail alone; a date that is no yyyy-MM-dd: shown as is, no calendar insert
        detail = detail(null, "soon");
        assertEquals(Arrays.asList(CommonClass.IMG_URL + "t.png"), detail.mImageUrlArray);
        assertEquals("soon", text(detail, R.id.textViewEventDetailDate));
        // "soon" is not a yyyy-MM-dd date, so the calendar button starts nothing.
        detail.findViewById(R.id.buttonEventDetailAddtoCal).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void shareOfAScreenRecreatedBeforeItsDownloadEndsLeavesNoDialog() {
        EventsFragmentTest.grantLocation();
        LocalServer.ensureStarted();
        // The thumbnail path is served by the local server, so Share starts a real download.
        ActivityController<EventDetailFragment> controller = Robolectric.buildActivity(EventDetailFragment.class,
                intent(null, "2027-01-26 06:00").putExtra("THUMBIMG", "uploads/event_thumbs/marathon.png")).setup();
        controller.get().findViewById(R.id.buttonEventDetailShare).performClick();
        // The Share tap shows this progress dialog while the thumbnail downloads.
        Dialog progress = ShadowDialog.getLatestDialog();
        // recreated (a tablet turned) while the thumbnail downloads: the old screen's dialogs are gone
        controller.recreate();
        AppRun.idle(2000);
        // After the download time the old dialog is closed, and no later dialog replaced it as the
        // latest shown.
        assertFalse(progress.isShowing());
        assertEquals(progress, ShadowDialog.getLatestDialog());
    }

    private static EventDetailFragment detail(String images, String date) {
        return Robolectric.buildActivity(EventDetailFragment.class, intent(images, date)).setup().get();
    }

    private static Intent intent(String images, String date) {
        // Every extra is fixed except IMAGES and DATE, and IMAGES may be null.
        return new Intent(RuntimeEnvironment.getApplication(), EventDetailFragment.class)
                .putExtra("FROM", 1).putExtra("ID", "1").putExtra("TITLE", "Event").putExtra("THUMBIMG", "t.png")
                .putExtra("DATE", date).putExtra("IMAGES", images);
    }

    private static AlertDialog shareDialog(EventDetailFragment detail) {
        // The dialog shown before the tap lets the wait notice a new one. Requiring an AlertDialog
        // passes over other dialogs shown first, such as the download's progress dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.buttonEventDetailShare).performClick();
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(EventDetailFragment detail, int id) {
        // Reads the text through EventsFragmentTest.text on the window's decor view.
        return EventsFragmentTest.text(detail.getWindow().getDecorView(), id);
    }
}
