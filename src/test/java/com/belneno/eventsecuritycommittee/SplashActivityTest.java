/*
 * Robolectric tests of the launch screen. The first drives it from create to visible, lets its
 * button animations run out, then taps each language button and checks that the dashboard it opens
 * holds every menu entry. The second checks that stored events are wiped on the first create only.
 * The helpers storeEvents and countEvents each open and close their own database handle per call,
 * so they can run between activity builds without holding a connection.
 */
package com.belneno.eventsecuritycommittee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.belneno.esc.AppRun;
import com.belneno.esc.LocalServer;
import com.belneno.esc.utils.DatabaseManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Every menu entry id that both dashboards must contain; each loop looks every id up through
     * that dashboard's static sm field, so a menu item missing from this array goes unchecked.
     */
    static final int[] MENU = {R.id.menuHome, R.id.menuEvents, R.id.menuTouristPlaces, R.id.menuGallery,
            R.id.menuCalendar, R.id.menuMap, R.id.menuDepartments, R.id.menuAboutUs, R.id.menuContactUs,
            R.id.menuChangeLang, R.id.menuPolice, R.id.menuHospital, R.id.menuPharmacy, R.id.menuMoreEvents,
            R.id.menuQRCode};

    /** Year in the copyright line; the buttons show once the animations ran; each opens its dashboard and menu. */
    @Test
    public void languageButtonsOpenTheDashboardOfTheirLanguage() {
        // The local server must be running before any screen is built, so the dashboards' requests
        // have something to answer them.
        LocalServer.ensureStarted();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
        SplashActivity splash = controller.get();
        String copyright = ((TextView) splash.findViewById(R.id.textViewSplashCopyRight)).getText().toString();
        assertTrue(copyright, copyright.startsWith("©" + Calendar.getInstance().get(Calendar.YEAR)));
        // After create, start and resume but before visible(), both buttons are still INVISIBLE;
        // only the later idle reveals them.
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.buttonEnglish).getVisibility());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.buttonArabic).getVisibility());
        controller.visible();
        // Lets 1000 ms of looper time pass so the animations that reveal the buttons can finish
        // before visibility is asserted.
        AppRun.idle(1000);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.buttonEnglish).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.buttonArabic).getVisibility());

        splash.findViewById(R.id.buttonEnglish).performClick();
        AppRun.next(splash, DashboardEnglish.class);
        for (int id : MENU) assertNotNull(DashboardEnglish.sm.findViewById(id));
        // The same splash instance is reused after the English dashboard opened, so the Arabic
        // button is clicked on a splash that already started one activity.
        splash.findViewById(R.id.buttonArabic).performClick();
        AppRun.next(splash, DashBoardArabic.class);
        for (int id : MENU) assertNotNull(DashBoardArabic.sm.findViewById(id));
    }

    /** The first launch (no is_new_ver yet) deletes both stored event lists; later launches keep them. */
    @Test
    public void firstLaunchDeletesStoredEventsOnce() {
        Context app = RuntimeEnvironment.getApplication();
        // One row per language, so a wipe shows as a combined count of 0 and a kept state as 1 and
        // 1.
        storeEvents(1, 1);
        // Only create() runs, so the wipe and the preference write must both happen in that first
        // step.
        Robolectric.buildActivity(SplashActivity.class).create();
        assertEquals(0, countEvents(true) + countEvents(false));
        // The default passed to getBoolean is true, so this passes only if is_new_ver was actually
        // written as false.
        assertFalse(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getBoolean("is_new_ver", true));

        // With is_new_ver already false, this second create must leave the freshly stored rows
        // alone.
        storeEvents(1, 1);
        Robolectric.buildActivity(SplashActivity.class).create();
        assertEquals(1, countEvents(true));
        assertEquals(1, countEvents(false));
    }

    /** Stores that many English and Arabic events, as the events list does. */
    public static void storeEvents(int english, int arabic) {
        DatabaseManage db = new DatabaseManage(RuntimeEnvironment.getApplication()).open();
        for (int i = 0; i < english + arabic; i++) {
            String id = String.valueOf(i + 1);
            // Indices below english become English rows and the rest Arabic, with ids shared
            // across both; storeEvents(1, 1) writes English id 1 dated 2030-01-01 10:00 and Arabic
            // id 2 dated 2030-01-02 10:00.
            if (i < english)
                db.insertEventsENG(id, "Event " + id, "", "t.png", "2030-01-0" + (i + 1) + " 10:00", "", "Dubai", "", "", "",
                        "25.2", "55.27", "", "", "", "", "", "", "", "", "", "", "", "");
            else
                db.insertEventsARB(id, "فعالية " + id, "", "t.png", "2030-01-0" + (i + 1) + " 10:00", "", "دبي", "", "", "",
                        "25.2", "55.27", "", "", "", "", "", "", "", "", "", "", "", "");
        }
        db.close();
    }

    /**
     * Reads one language's table through a fresh handle, takes getCount, and closes the cursor
     * before the database.
     */
    private static int countEvents(boolean english) {
        DatabaseManage db = new DatabaseManage(RuntimeEnvironment.getApplication()).open();
        Cursor c = english ? db.getEventsENG() : db.getEventsARB();
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }
}
