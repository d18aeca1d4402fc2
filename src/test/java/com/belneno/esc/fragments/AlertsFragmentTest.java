/*
 * Robolectric tests of the alerts list reached from the home wheel's alert button. The fragment
 * fetches alerts from the local server, stores them through DatabaseManage and lists them; a
 * refresh replaces the stored rows, Arabic shows only some rows, and the back buttons return to
 * HomeFragment. storedAlerts counts the rows in the database, and assertRow checks a laid-out
 * row's heading prefix and date format.
 */
package com.belneno.esc.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belneno.esc.AppRun;
import com.belneno.esc.utils.DatabaseManage;
import com.belneno.eventsecuritycommittee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlertsFragmentTest {

    /** Home wheel's alert button: fetched and stored when none are, listed; pull to refresh replaces; back → home. */
    @Test
    public void alertsAreFetchedListedAndRefreshed() {
        AppCompatActivity dashboard = DepartmentsTest.dashboard(true, R.id.menuHome);
        dashboard.findViewById(R.id.buttonAlertDashboard).performClick();
        // The idle lets the fragment transaction run and the request start before polling begins.
        AppRun.idle(300);
        ListView list = dashboard.findViewById(R.id.listViewAlerts);
        // A child count of 3 means the server's three English alerts are laid out as views, which
        // assertRow needs because it reads child views.
        AppRun.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        assertRow(list, 0, "Sheikh Mohammed bin Rashid Boulevard closes from 18:00", " 09:15");
        assertEquals(3, storedAlerts(dashboard));
        // A row the server does not have is written straight to the database. After the refresh
        // the count can return to 3 only if that row is removed.
        DatabaseManage db = new DatabaseManage(dashboard);
        db.open();
        db.insertAlerts("9", "1", "Old", "Withdrawn alert", "", "2020-01-01 10:00");
        db.close();

        SwipeRefreshLayout swipe = dashboard.findViewById(R.id.swipe_container);
        // a pull calls the listener the fragment registered; a stale stored row must go
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        View spinner = ((View) swipe.getParent()).findViewById(R.id.progressBarLoading);
        // The spinner shows as soon as the refresh starts and goes GONE once the answer is
        // handled. The extra idle lets the list redraw before its children are read.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        AppRun.waitFor(() -> spinner.getVisibility() == View.GONE);
        AppRun.idle(100);
        assertEquals(3, storedAlerts(dashboard));
        assertEquals(3, list.getChildCount());
        assertRow(list, 2, "Lost children and lost items", " 20:05");

        // In English the right action bar button works as back; the Arabic test uses the left one.
        dashboard.findViewById(R.id.actionbarRightButton).performClick();
        AppRun.idle(500);
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
    }

    /** Arabic: rows without Arabic text are left out; the left button is back. */
    @Test
    public void arabicListKeepsOnlyAlertsWithArabicText() {
        AppCompatActivity dashboard = DepartmentsTest.dashboard(false, R.id.menuHome);
        dashboard.findViewById(R.id.buttonAlertDashboard).performClick();
        AppRun.idle(300);
        ListView list = dashboard.findViewById(R.id.listViewAlerts);
        AppRun.waitFor(() -> list.getAdapter() != null);
        AppRun.idle(300);
        // The adapter count is used rather than the child count: two of the three alerts have
        // Arabic text.
        assertEquals(2, list.getAdapter().getCount());
        assertRow(list, 1, "مواقف فاشن في دبي مول ممتلئة", " 17:40");

        dashboard.findViewById(R.id.actionbarLeftButton).performClick();
        AppRun.idle(500);
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
    }

    /** Recreated by the system: the English list is restored, with its three English alerts. */
    @Test
    public void englishListIsRestoredWhenRecreated() {
        AppCompatActivity dashboard = DepartmentsTest.recreatedEnglish("Alerts", R.id.buttonAlertDashboard);
        ListView list = dashboard.findViewById(R.id.listViewAlerts);
        // Waiting for the adapter count of 3 shows that the recreated fragment loaded the English
        // rows again.
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }

    /**
     * The helper opens and closes its own DatabaseManage, closing the cursor before the database,
     * so no handle stays open between checks.
     */
    private static int storedAlerts(Context context) {
        DatabaseManage db = new DatabaseManage(context);
        db.open();
        Cursor alerts = db.getAlerts();
        int count = alerts.getCount();
        alerts.close();
        db.close();
        return count;
    }

    private static void assertRow(ListView list, int row, String heading, String time) {
        String text = ((TextView) list.getChildAt(row).findViewById(R.id.textViewAlertHeading)).getText().toString();
        String date = ((TextView) list.getChildAt(row).findViewById(R.id.textViewAlertDate)).getText().toString();
        // The actual text is the failure message, so a mismatch shows what was listed.
        assertTrue(text, text.startsWith(heading));
        // The time argument carries its own leading space and is appended to the regex as it is;
        // its colon needs no escaping.
        assertTrue(date, date.matches("\\d{4}-\\d\\d-\\d\\d" + time));
    }
}
