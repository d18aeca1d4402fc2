// Ride booking from an event's detail: location fix → products near it → booking screen → book → cancel.
package com.belneno.eventsecuritycommittee.careem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.belneno.esc.AppRun;
import com.belneno.esc.LocalServer;
import com.belneno.esc.fragments.EventDetailFragment;
import com.belneno.eventsecuritycommittee.DashboardEnglish;
import com.belneno.eventsecuritycommittee.R;
import com.belneno.eventsecuritycommittee.SplashActivity;
import com.belneno.eventsecuritycommittee.careem.activities.CareemBookingActivity;
import com.belneno.eventsecuritycommittee.careem.activities.CareemProductsActivity;
import com.belneno.eventsecuritycommittee.careem.model.CareemAPIResponse;
import com.belneno.eventsecuritycommittee.careem.model.CareemBookingRequest;
import com.belneno.eventsecuritycommittee.careem.model.CareemCustomerDetails;
import com.belneno.eventsecuritycommittee.careem.model.CareemLocationDetails;
import com.belneno.eventsecuritycommittee.careem.model.CareemProduct;
import com.belneno.eventsecuritycommittee.careem.model.CareemProductsResponse;
import com.belneno.eventsecuritycommittee.careem.rest.CareemRestClient;
import com.belneno.eventsecuritycommittee.careem.utils.Globals;
import com.belneno.pinggo.gps.LocationService;
import com.belneno.pinggo.gps.LocationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

/**
 * Ride-booking tests run against the local server; setUp resets shared static state first so
 * nothing carries over from an earlier test in the same JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class RideBookingTest {

    /**
     * Application shared by the helpers for shadow calls: started services, permissions, the
     * location manager and stored booking ids.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        // The server has to be up before any screen below issues a request.
        LocalServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // one app process per test: the singletons of the previous one go
        ReflectionHelpers.setStaticField(LocationUtils.class, "locationUtils", null);
        // Clears the static product list; the last test asserts it stays null after an error
        // answer, so a leftover list would break that check.
        CareemProductsActivity.products = null;
        // Both permissions are granted on the shadow application before any screen is built,
        // because no test answers a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider must be enabled for simulated GPS fixes in nextFix to be delivered.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Does what Android does with the service LocationUtils asked for, then the host's GPS gives the fix. */
    void deliverFix(double lat, double lng) {
        // Pops the next recorded service start; each call consumes one entry, so deliverFix can be
        // called once per start request.
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("LocationService started", service);
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        // Robolectric records service starts but does not run them; building the service with the
        // recorded intent and calling create and then startCommand (flags 0, startId 1) does what
        // the system would do.
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        nextFix(lat, lng);
    }

    /** The host's GPS gives the running service a fix. */
    void nextFix(double lat, double lng) {
        // The fix is stamped with both the wall clock and elapsed realtime, so it reads as just
        // taken on either time base.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Hands the fix to the listeners registered on the shadow LocationManager; the 100 ms idle
        // then runs the main-thread work it triggers.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppRun.idle(100);
    }

    /** Event 101's detail screen (Arabic) once its first fix, at the service area's centre, brought the products. */
    EventDetailFragment detailWithProducts() {
        // Opens the detail screen directly with the extras the events list would pass; latitude
        // and longitude travel as strings.
        Intent intent = new Intent(app, EventDetailFragment.class).putExtra("FROM", 2).putExtra("ID", "101")
                .putExtra("TITLE", "Dubai Design Week").putExtra("DATE", "2025-11-10 10:00")
                .putExtra("LATITUDE", "25.1867").putExtra("LONGITUDE", "55.2973");
        EventDetailFragment detail = Robolectric.buildActivity(EventDetailFragment.class, intent).setup().get();
        // The fix at 25.2048, 55.2708 is the point the later tests call the service area's centre.
        deliverFix(25.2048, 55.2708);
        // Reads the private products field by reflection; a non-null value means the products
        // answer for this fix has arrived.
        AppRun.waitFor(() -> ReflectionHelpers.getField(detail, "products") != null);
        return detail;
    }

    @Test
    public void fixProductsBookAndCancel() throws Exception {
        // Reaches the detail screen as a user would: splash, English, the events menu, then the
        // first event.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRun.idle(3000);
        splash.findViewById(R.id.buttonEnglish).performClick();
        DashboardEnglish dashboard = AppRun.next(splash, DashboardEnglish.class);
        dashboard.findViewById(R.id.menuEvents).performClick();
        AppRun.idle(300);
        ListView events = dashboard.findViewById(R.id.listViewEvents);
        // The events list fills asynchronously; clicking before the adapter has a row would open
        // nothing.
        AppRun.waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() > 0);
        events.performItemClick(null, 0, 0);
        EventDetailFragment detail = AppRun.next(dashboard, EventDetailFragment.class);
        // Takes the id of whichever event comes first; the booking extras and the stored booking
        // id are both keyed by it.
        String eventId = detail.getIntent().getStringExtra("ID");

        detail.findViewById(R.id.requestCareem).performClick();
        // Without a fix the tap starts no activity at all.
        assertNull("no fix yet: nothing opens", shadowOf(detail).getNextStartedActivity());

        // deliverFix asserts that a service start was recorded, so by now the detail screen must
        // have requested LocationService.
        deliverFix(25.2048, 55.2708);
        AppRun.waitFor(() -> ReflectionHelpers.getField(detail, "products") != null);

        // The same button, pressed again once products are loaded, opens the products list.
        detail.findViewById(R.id.requestCareem).performClick();
        CareemProductsActivity list = AppRun.next(detail, CareemProductsActivity.class);
        assertEquals("Choose a ride type", ((TextView) list.findViewById(R.id.textViewActionbarText)).getText().toString());
        ListView products = list.findViewById(R.id.productsList);
        // At the centre point the server offers four products, with GO first.
        assertEquals(4, products.getAdapter().getCount());
        // GO is kept so its eta and capacity can be compared with what the booking screen shows.
        CareemProduct go = (CareemProduct) products.getAdapter().getItem(0);
        // getView with a null convertView inflates a fresh row, so its description can be read
        // without scrolling.
        View row = products.getAdapter().getView(0, null, products);
        assertEquals("Most affordable for everyday use", ((TextView) row.findViewById(R.id.description)).getText().toString());

        products.performItemClick(null, 0, 0);
        CareemBookingActivity booking = AppRun.next(list, CareemBookingActivity.class);
        // The booking screen gets the event id and, as start_lat, the fix's latitude 25.2048
        // rather than the event's own coordinates.
        assertEquals(eventId, booking.getIntent().getStringExtra("eventId"));
        assertEquals(25.2048, booking.getIntent().getDoubleExtra("start_lat", 0), 1e-9);
        TextView eta = booking.findViewById(R.id.eta), price = booking.findViewById(R.id.price);
        // ETA and price come in two answers
        AppRun.waitFor(() -> !"0".equals(price.getText().toString()) && !"0".equals(eta.getText().toString()));
        // The ETA is shown in whole minutes rounded up, as (eta + 59) / 60; for example 180 s
        // gives 3 and 210 s gives 4.
        assertEquals(String.valueOf((go.eta + 59) / 60), eta.getText().toString());
        assertEquals(String.valueOf(go.capacity), ((TextView) booking.findViewById(R.id.capacity)).getText().toString());

        ((EditText) booking.findViewById(R.id.nameField)).setText("Sara");
        ((EditText) booking.findViewById(R.id.emailField)).setText("sara@example.com");
        ((EditText) booking.findViewById(R.id.mobileField)).setText("0501234567");
        // With a name, a valid email and a valid mobile filled in, the book button carries a click
        // listener (see the validation test).
        booking.findViewById(R.id.book).performClick();
        View booked = booking.findViewById(R.id.bookedLayout);
        // The booking answer arrives asynchronously; bookedLayout turning VISIBLE marks success.
        AppRun.waitFor(() -> booked.getVisibility() == View.VISIBLE);
        String id = ((TextView) booking.findViewById(R.id.bookingID)).getText().toString();
        // The id shown on screen is also stored per event in Globals; the null default stands for
        // "no stored booking".
        assertEquals(id, Globals.getCareemBookingID(app, eventId, null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The confirmation dialog's message ends with the booking id.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().endsWith(id));

        // Cancelling hides the booked layout, shows the form again and removes the stored id.
        booking.findViewById(R.id.cancelBooking).performClick();
        AppRun.waitFor(() -> booked.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, booking.findViewById(R.id.formLayout).getVisibility());
        assertNull(Globals.getCareemBookingID(app, eventId, null));
        // A fresh REST client asks the server directly, which shows the booking is gone on the
        // server side as well as locally.
        assertEquals(404, new CareemRestClient().getApiService().getBookingDetails(id).execute().code());
    }

    /** The booking screen for GO (450) between the two points, as the products screen opens it. */
    CareemBookingActivity bookingScreen(int from, double startLat, double startLng, double endLat, double endLng) {
        // Only product_id, display_name and capacity are set; the product travels as an extra and
        // is read back with getSerializableExtra.
        CareemProduct go = new CareemProduct();
        go.product_id = 450;
        go.display_name = "GO";
        go.capacity = 4;
        // The same extras the products screen passes: from, eventId 101, and the start and end
        // coordinates.
        Intent intent = new Intent(app, CareemBookingActivity.class).putExtra("product", go).putExtra("eventId", "101")
                .putExtra("from", from).putExtra("start_lat", startLat).putExtra("start_long", startLng)
                .putExtra("end_lat", endLat).putExtra("end_long", endLng);
        // setup() runs create through resume, so the ETA and price requests start at once.
        return Robolectric.buildActivity(CareemBookingActivity.class, intent).setup().get();
    }

    /**
     * The book button's enabled state is read through hasOnClickListeners: the screen attaches a
     * listener only while all three fields are valid.
     */
    @Test
    public void bookIsEnabledOnlyWithNameValidEmailAndUaeMobile() {
        CareemBookingActivity booking = bookingScreen(1, 25.2048, 55.2708, 25.1867, 55.2973);
        EditText name = booking.findViewById(R.id.nameField), email = booking.findViewById(R.id.emailField),
                mobile = booking.findViewById(R.id.mobileField);
        View book = booking.findViewById(R.id.book);
        name.setText("Sara");
        email.setText("sara@example.com");
        // Accepted mobiles: ten digits starting 05, or twelve digits starting 9715.
        for (String ok : new String[]{"0501234567", "971501234567"}) {
            mobile.setText(ok);
            assertTrue(ok, book.hasOnClickListeners());
        }
        // Rejected mobiles: nine or eleven digits after 05, a 06 prefix, a leading plus, an
        // eleven-digit 971 form, and an embedded space.
        for (String bad : new String[]{"050123456", "05012345678", "0601234567", "+971501234567", "97150123456", "050 1234567"}) {
            mobile.setText(bad);
            assertFalse(bad, book.hasOnClickListeners());
        }
        // The mobile is reset to a valid value so that only the email decides the next checks.
        mobile.setText("0501234567");
        // Rejected emails: no @, nothing after the @, and a space before the @.
        for (String bad : new String[]{"sara", "sara@", "sara example@x.com"}) {
            email.setText(bad);
            assertFalse(bad, book.hasOnClickListeners());
        }
        email.setText("sara@example.com");
        // A whitespace-only name counts as blank, so the name is trimmed before the check.
        name.setText("   ");
        assertFalse("blank name", book.hasOnClickListeners());
        name.setText("Sara");
        // Restoring the name brings the listener back, so validation reruns on every text change
        // rather than once.
        assertTrue(book.hasOnClickListeners());
    }

    @Test
    public void etaAndDurationAreWholeMinutesRoundedUp() {
        // at the service area's centre GO is 180 s away; this trip takes 300 s
        CareemBookingActivity exact = bookingScreen(1, 25.2048, 55.2708, 25.231023, 55.2708);
        // 1.5 km off the centre: 210 s away; this trip takes 330 s
        CareemBookingActivity rounded = bookingScreen(2, 25.218286, 55.2708, 25.247131, 55.2708);
        // Waits until each screen's price has left its initial "0" before reading any field.
        for (CareemBookingActivity a : List.of(exact, rounded)) {
            TextView price = a.findViewById(R.id.price);
            AppRun.waitFor(() -> !"0".equals(price.getText().toString()));
        }
        // Traced: 180 s gives 3 and 300 s gives 5 exactly; 210 s gives (210 + 59) / 60 = 4 and 330
        // s gives 6.
        assertEquals("3", ((TextView) exact.findViewById(R.id.eta)).getText().toString());
        assertEquals("5", ((TextView) exact.findViewById(R.id.duration)).getText().toString());
        assertEquals("4", ((TextView) rounded.findViewById(R.id.eta)).getText().toString());
        assertEquals("6", ((TextView) rounded.findViewById(R.id.duration)).getText().toString());
        // Distance is shown in km to one decimal: the latitude difference of 0.028845° times about
        // 111.2 km per degree is 3.207, shown as 3.2.
        assertEquals("3.2", ((TextView) rounded.findViewById(R.id.distance)).getText().toString());
        // The price is shown as a currency prefix followed by the low and high estimates joined by
        // a hyphen.
        assertEquals("AED 17-21", ((TextView) rounded.findViewById(R.id.price)).getText().toString());
    }

    @Test
    public void storedBookingGoesStraightToBookingScreenElseToTheList() throws Exception {
        // A real booking is created on the server first, for product 159, so the stored id is one
        // the server recognises.
        CareemBookingRequest request = new CareemBookingRequest();
        request.product_id = 159;
        request.pickup_details = new CareemLocationDetails();
        request.pickup_details.latitude = 25.2048;
        request.pickup_details.longitude = 55.2708;
        request.dropoff_details = new CareemLocationDetails();
        request.dropoff_details.latitude = 25.1867;
        request.dropoff_details.longitude = 55.2973;
        request.customer_details = new CareemCustomerDetails();
        request.customer_details.name = "Sara";
        request.customer_details.phone_number = "0501234567";
        String id = new CareemRestClient().getApiService().createBooking(request).execute().body().booking_id;
        // The id is stored under event 101, the event detailWithProducts opens.
        Globals.setCareemBookingID(app, "101", id);

        EventDetailFragment detail = detailWithProducts();
        detail.findViewById(R.id.requestCareem).performClick();
        // The tap does not open a screen at once; the stored id is first checked with the server,
        // so this waits until an activity start is recorded.
        AppRun.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        CareemBookingActivity booking = AppRun.next(detail, CareemBookingActivity.class);
        // The product comes from the stored booking (159), not from the product list.
        assertEquals(159, ((CareemProduct) booking.getIntent().getSerializableExtra("product")).product_id);
        assertEquals(id, ((TextView) booking.findViewById(R.id.bookingID)).getText().toString());
        assertEquals(View.VISIBLE, booking.findViewById(R.id.bookedLayout).getVisibility());

        // an id the server doesn't know: the list, and the id is forgotten
        Globals.setCareemBookingID(app, "101", "999");
        // Same tap, but now the stored id is one the server does not know.
        detail.findViewById(R.id.requestCareem).performClick();
        AppRun.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        CareemProductsActivity list = AppRun.next(detail, CareemProductsActivity.class);
        // The title is in Arabic, matching the detail screen opened from the Arabic side.
        assertEquals("اختر نوع الرحلة", ((TextView) list.findViewById(R.id.textViewActionbarText)).getText().toString());
        // An unknown id is removed from storage, so the next tap goes straight to the list.
        assertNull(Globals.getCareemBookingID(app, "101", null));
    }

    /** The user moved from the products' fix out of the service area: the list is fetched for where they are now, and stays empty. */
    @Test
    public void productsOfAnEarlierFixAreNotShownForANewStartPoint() {
        EventDetailFragment detail = detailWithProducts();
        // Advances the main looper clock past the one-minute limit so the next fix is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // fixes come at most once a minute
        // nextFix alone is enough here, since the service is already running from
        // detailWithProducts.
        nextFix(24.4539, 54.3773); // Abu Dhabi, outside the service area

        // Products were loaded for the old fix; the tap must open the list for the new start point
        // instead of reusing them.
        detail.findViewById(R.id.requestCareem).performClick();
        CareemProductsActivity list = AppRun.next(detail, CareemProductsActivity.class);
        // start_lat carries the new fix, not the one the products were loaded for.
        assertEquals(24.4539, list.getIntent().getDoubleExtra("start_lat", 0), 1e-9);
        View progress = list.findViewById(R.id.progressBar);
        // The progress bar going GONE marks that the products request has finished.
        AppRun.waitFor(() -> progress.getVisibility() == View.GONE);
        // The list is empty because the new start point lies outside the service area.
        assertEquals(0, ((ListView) list.findViewById(R.id.productsList)).getCount());
    }

    @Test
    public void outsideTheServiceAreaTheErrorBodyLeavesTheListEmpty() throws Exception {
        HashMap<String, String> point = new HashMap<>();
        point.put("latitude", "24.4539");      // Abu Dhabi, ~120 km from the service area's centre
        point.put("longitude", "54.3773");
        // Calling the server directly shows it answers an out-of-area point with an error body
        // that still parses as a products response.
        CareemProductsResponse body = new CareemRestClient().getApiService().getProducts(point).execute().body();
        assertNotNull("error answered with a body", body);
        assertTrue(body.hasError());
        assertNull(body.products);
        // A code alone is not an error, so the out-of-area body must also carry a message for
        // hasError to be true.
        CareemAPIResponse codeOnly = new CareemAPIResponse();
        codeOnly.code = "outside_service_area";
        assertFalse("code without message is no error", codeOnly.hasError());

        // The products screen is built directly, with its start point outside the service area and
        // its end at event 101's coordinates.
        Intent intent = new Intent(app, CareemProductsActivity.class).putExtra("event_id", "101").putExtra("from", 1)
                .putExtra("start_lat", 24.4539).putExtra("start_long", 54.3773)
                .putExtra("end_lat", 25.1867).putExtra("end_long", 55.2973);
        CareemProductsActivity list = Robolectric.buildActivity(CareemProductsActivity.class, intent).setup().get();
        View progress = list.findViewById(R.id.progressBar);
        AppRun.waitFor(() -> progress.getVisibility() == View.GONE);
        ListView products = list.findViewById(R.id.productsList);
        assertEquals(0, products.getCount());
        // The error answer is not stored as the static list; setUp cleared it beforehand, so null
        // here comes from this run.
        assertNull(CareemProductsActivity.products);
    }
}
