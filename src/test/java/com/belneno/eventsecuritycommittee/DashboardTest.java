package com.belneno.eventsecuritycommittee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.belneno.esc.AppRun;
import com.belneno.esc.LocalServer;
import com.belneno.esc.fragments.AboutUsFragment;
import com.belneno.esc.fragments.EventsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** Splash → English dashboard: menu from the left at 2/3 of the width; an entry swaps the content, a second tap only closes. */
    @Test
    public void menuEntrySwapsTheContentAndASecondTapOnlyClosesTheMenu() {
        DashboardEnglish dashboard = start(false, 2, 3);
        assertEquals("2", ((TextView) dashboard.findViewById(R.id.textViewDashboardEventsCount)).getText().toString());

        dashboard.findViewById(R.id.actionbarLeftButton).performClick();
        assertTrue(DashboardEnglish.sm.isMenuShowing());
        assertEquals(menuWidth(dashboard), contentLeft(dashboard));
        View about = dashboard.findViewById(R.id.menuAboutUs);
        about.performClick();
        assertEquals(0xff039542, ((ColorDrawable) about.getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) dashboard.findViewById(R.id.menuHome).getBackground()).getColor());
        AppRun.idle(400);
        Fragment shown = content(dashboard);
        assertTrue(shown instanceof AboutUsFragment);
        assertFalse(DashboardEnglish.sm.isMenuShowing());
        assertEquals(0, contentLeft(dashboard));

        dashboard.findViewById(R.id.actionbarLeftButton).performClick();
        about.performClick();
        assertFalse(DashboardEnglish.sm.isMenuShowing());
        AppRun.idle(400);
        assertSame(shown, content(dashboard));

        dashboard.findViewById(R.id.actionbarLeftButton).performClick();
        dashboard.findViewById(R.id.menuChangeLang).performClick();
        assertTrue(dashboard.isFinishing());
    }

    /** Arabic: menu from the right, events count in Arabic-Indic digits, QR in Arabic; Back closes an open menu before it leaves. */
    @Test
    public void arabicMenuOpensFromTheRightAndBackClosesItFirst() {
        DashBoardArabic dashboard = start(true, 2, 3);
        assertEquals("٣", ((TextView) dashboard.findViewById(R.id.textViewDashboardEventsCount)).getText().toString());
        // the QR screen opened once the camera is granted keeps the dashboard's language
        dashboard.onRequestPermissionsResult(1003, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("ar", shadowOf(dashboard).getNextStartedActivity().getStringExtra("language"));

        dashboard.findViewById(R.id.actionbarRightButton).performClick();
        assertTrue(DashBoardArabic.sm.isMenuShowing());
        assertEquals(-menuWidth(dashboard), contentLeft(dashboard));
        dashboard.onBackPressed();
        assertFalse(DashBoardArabic.sm.isMenuShowing());
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    /** Recreated as the system does (process restore): English home, menu, events count and Back work as on a fresh start; the screen shown stays. */
    @Test
    public void recreatedDashboardKeepsItsScreenAndBuildsItsMenu() {
        ActivityController<DashboardEnglish> controller = startController(false, 2, 3);
        controller.recreate();
        AppRun.idle(500);
        DashboardEnglish dashboard = controller.get();
        assertEquals("2", ((TextView) dashboard.findViewById(R.id.textViewDashboardEventsCount)).getText().toString());
        dashboard.findViewById(R.id.actionbarLeftButton).performClick();
        assertTrue(DashboardEnglish.sm.isMenuShowing());
        assertEquals(menuWidth(dashboard), contentLeft(dashboard));
        dashboard.findViewById(R.id.menuEvents).performClick();
        AppRun.idle(400);
        assertFalse(DashboardEnglish.sm.isMenuShowing());

        controller.recreate();
        AppRun.idle(500);
        dashboard = controller.get();
        assertTrue(content(dashboard) instanceof EventsFragment);
        DashboardEnglish.toggle();
        assertEquals(menuWidth(dashboard), contentLeft(dashboard));
        dashboard.onBackPressed();
        assertFalse(DashboardEnglish.sm.isMenuShowing());
        assertFalse(dashboard.isFinishing());
    }

    /** Launches the app at the splash, stores events of both languages, taps a language: its dashboard. */
    public static <T extends AppCompatActivity> T start(boolean arabic, int englishEvents, int arabicEvents) {
        return DashboardTest.<T>startController(arabic, englishEvents, arabicEvents).get();
    }

    /** As {@link #start}, handing back the dashboard's controller, so that a test can recreate it as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends AppCompatActivity> ActivityController<T> startController(boolean arabic, int englishEvents, int arabicEvents) {
        LocalServer.ensureStarted();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRun.idle(1000);
        SplashActivityTest.storeEvents(englishEvents, arabicEvents);
        splash.findViewById(arabic ? R.id.buttonArabic : R.id.buttonEnglish).performClick();
        ActivityController<T> dashboard = AppRun.nextController(splash, arabic ? (Class<T>) (Class<?>) DashBoardArabic.class : (Class<T>) (Class<?>) DashboardEnglish.class);
        AppRun.idle(300); // the dashboard's start-up close of the menu (300 ms) has passed
        return dashboard;
    }

    private static Fragment content(AppCompatActivity dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Two thirds of the shorter screen side. */
    private static int menuWidth(AppCompatActivity dashboard) {
        DisplayMetrics screen = dashboard.getResources().getDisplayMetrics();
        return Math.min(screen.widthPixels, screen.heightPixels) * 2 / 3;
    }

    /** Where the window's content starts on the screen, in pixels (the menu pushes it aside). */
    private static int contentLeft(AppCompatActivity dashboard) {
        int[] xy = new int[2];
        dashboard.findViewById(R.id.frame_container).getLocationInWindow(xy);
        return xy[0];
    }
}
