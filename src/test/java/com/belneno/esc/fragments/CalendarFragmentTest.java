/*
 * Robolectric tests of the English dashboard's calendar. With location granted, CalendarFragment
 * fetches events and colours their dates in the Caldroid month grid. Tapping a day lists its
 * events, and tapping an event starts EventDetailFragment with the event's extras. The second test
 * swaps in a service that answers empty, through EventsFragmentTest.answerEmpty, and counts
 * requests. The @After method restores the real service, so tests that run later reach the local
 * server again.
 */
package com.belneno.esc.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.GridView;
import android.widget.ListView;

import com.belneno.esc.AppRun;
import com.belneno.eventsecuritycommittee.DashboardEnglish;
import com.belneno.eventsecuritycommittee.DashboardTest;
import com.belneno.eventsecuritycommittee.R;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.DateGridFragment;

import hirondelle.date4j.DateTime;

import java.time.LocalDate;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    @Test
    public void monthColoursTheFetchedEventDatesAndADayListsItsEvents() {
        EventsFragmentTest.grantLocation();
        DashboardEnglish dash = DashboardTest.start(false, 0, 0);
        dash.findViewById(R.id.menuCalendar).performClick();
        AppRun.idle(300);
        CalendarFragment calendar = (CalendarFragment) dash.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        CaldroidFragment caldroid = (CaldroidFragment) calendar.getChildFragmentManager().findFragmentById(R.id.calendar1);
        // One background entry per fetched event date. Waiting for three means the answer has been
        // applied.
        AppRun.waitFor(() -> caldroid.getBackgroundForDateTimeMap().size() == 3);
        AppRun.idle(200);
        LocalDate today = LocalDate.now();
        // The calendar opens on the current month.
        assertEquals(today.getMonthValue(), caldroid.getMonth());

        // the grid on screen: each fetched event date in it red (before now) or green (after); the
        // server's events are 18 days before and 12 and 40 days after today
        DateGridFragment page = caldroid.getFragments().get(caldroid.getDateViewPager().getCurrentItem() % CaldroidFragment.NUMBER_OF_PAGES);
        GridView grid = page.getGridView();
        List<DateTime> cells = page.getGridAdapter().getDatetimeList();
        int red = ContextCompat.getColor(dash, android.R.color.holo_red_dark), green = ContextCompat.getColor(dash, R.color.green);
        int tapped = -1;
        String tappedTitle = null;
        String[] titles = {"Dubai Design Week Exhibition", "Fireworks Night at Burj Park", "Dubai Marathon"};
        int[] offsets = {-18, 12, 40};
        for (int e = 0; e < 3; e++) {
            int days = offsets[e];
            int i = 0;
            while (i < cells.size() && !cells.get(i).format("YYYY-MM-DD").equals(today.plusDays(days).toString())) i++;
            // An event date outside the shown grid is skipped; the test only needs one date that
            // is shown.
            if (i == cells.size()) continue;
            assertEquals(days < 0 ? red : green, ((ColorDrawable) grid.getChildAt(i).getBackground()).getColor());
            // The last date found wins. For example, if both -18 and +12 are in the grid, the +12
            // day is tapped and its title is expected.
            tapped = i;
            tappedTitle = titles[e];
        }
        // At least one fetched event date must fall in the visible grid, or nothing can be tapped.
        assertTrue(tapped >= 0);

        grid.performItemClick(grid.getChildAt(tapped), tapped, tapped);
        AppRun.idle(200);
        // The selected cell turns blue, replacing its red or green.
        assertEquals(ContextCompat.getColor(dash, R.color.blue), ((ColorDrawable) grid.getChildAt(tapped).getBackground()).getColor());
        ListView list = dash.findViewById(R.id.listViewCalendar);
        // Each test event has its own day, so the tapped day lists exactly one event.
        assertEquals(1, list.getAdapter().getCount());
        AppRun.waitFor(() -> list.getChildCount() == 1);
        String title = EventsFragmentTest.text(list.getChildAt(0), R.id.textViewCalendarTitle);
        assertEquals(tappedTitle, title);

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(dash).getNextStartedActivity();
        assertEquals(EventDetailFragment.class.getName(), detail.getComponent().getClassName());
        assertEquals(title, detail.getStringExtra("TITLE"));
        // Only the part of the DATE extra before the first space is compared with the tapped
        // cell's day.
        assertEquals(cells.get(tapped).format("YYYY-MM-DD"), detail.getStringExtra("DATE").split(" ")[0]);
        assertEquals(EventsFragmentTest.text(list.getChildAt(0), R.id.textViewCalendarVenue), detail.getStringExtra("LOCATION"));
    }

    @Test
    public void anEmptyAnswerIsFetchedOnceOrDroppedWhenLeftAndTheRecreatedCalendarKeepsEnglish() {
        EventsFragmentTest.grantLocation();
        ActivityController<DashboardEnglish> controller = DashboardTest.startController(false, 0, 0);
        DashboardEnglish dash = controller.get();
        // requests[0] counts the requests the empty-answer service receives.
        int[] requests = EventsFragmentTest.answerEmpty();
        // left for About Us before the answer arrives: the answer is dropped
        dash.findViewById(R.id.menuCalendar).performClick();
        // Running the transaction at once makes the calendar send its request before the dashboard
        // leaves for About Us. Its answer then reaches a fragment that is no longer shown.
        dash.getSupportFragmentManager().executePendingTransactions();
        dash.findViewById(R.id.menuAboutUs).performClick();
        dash.getSupportFragmentManager().executePendingTransactions();
        AppRun.idle(300);
        // One request was made, and its dropped answer caused no failure.
        assertEquals(1, requests[0]);

        // the server has no events: asked once
        dash.findViewById(R.id.menuCalendar).performClick();
        AppRun.idle(1000);
        // The second visit asks exactly once more. The 1 s idle leaves time for a repeated
        // request, which would raise the count.
        assertEquals(2, requests[0]);

        // recreated as the system does: still English
        controller.recreate();
        AppRun.idle(500);
        // The title is read from the recreated activity that the controller now holds, not from
        // the old dash reference.
        assertEquals("Calendar", EventsFragmentTest.text(controller.get().getWindow().getDecorView(), R.id.textViewActionbarText));
    }

    @After
    public void realService() {
        // Other tests expect the real service, so the swap made by answerEmpty is undone after
        // each test.
        EventsFragmentTest.restoreService();
    }
}
