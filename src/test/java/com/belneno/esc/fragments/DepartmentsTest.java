/*
 * Walks the department list as a user would, in both languages. It checks the intent each row
 * starts for the detail screen, then the detail screen itself. The static helpers are shared with
 * the other fragment tests: dashboard goes splash, language button, dashboard, menu entry against
 * the local server, and recreatedEnglish starts the English dashboard through
 * DashboardTest.startController, taps, then recreates it. openEveryRow clicks the ids in ROWS in
 * order and builds the returned detail activity from the last intent, so the last id in ROWS
 * decides what the final checks expect.
 */
package com.belneno.esc.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belneno.esc.AppRun;
import com.belneno.esc.LocalServer;
import com.belneno.eventsecuritycommittee.DashBoardArabic;
import com.belneno.eventsecuritycommittee.DashboardEnglish;
import com.belneno.eventsecuritycommittee.DashboardTest;
import com.belneno.eventsecuritycommittee.R;
import com.belneno.eventsecuritycommittee.SplashActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DepartmentsTest {

    /**
     * Row ids in list order. The English checks index into this order (11, 14 and 20), and the
     * detail built from the last row is expected to show the departments_civil image.
     */
    static final int[] ROWS = {R.id.departmentDubaiPolice, R.id.departmentHealthAuthority, R.id.departmentCivilAviation,
            R.id.departmentWaterAuthority, R.id.departmentDubaiAirport, R.id.departmentAmbulanceServices,
            R.id.departmentDubaiCustoms, R.id.departmentGeneralDirectorofResidency, R.id.departmentEconomicDev,
            R.id.departmentMunicipality, R.id.departmentRoadsTransport, R.id.departmentMedia, R.id.departmentHospitality,
            R.id.departmentArmedForces, R.id.departmentMediaInc, R.id.departmentEAST, R.id.departmentPresidentialGuard,
            R.id.departmentTourism, R.id.departmentDPWorld, R.id.departmentTakeoff, R.id.departmentPublicAdministration};

    /** Splash → language button → dashboard → menu entry, as a user would. */
    static AppCompatActivity dashboard(boolean english, int menuEntry) {
        // The splash and dashboard load from the local server, so it must be running before the
        // splash is built.
        LocalServer.ensureStarted();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRun.idle(3000);
        // The english flag chooses both the language button and the dashboard class that
        // AppRun.next must find started.
        splash.findViewById(english ? R.id.buttonEnglish : R.id.buttonArabic).performClick();
        Class<? extends AppCompatActivity> type = english ? DashboardEnglish.class : DashBoardArabic.class;
        AppCompatActivity dashboard = AppRun.next(splash, type);
        dashboard.findViewById(menuEntry).performClick();
        AppRun.idle(500);
        return dashboard;
    }

    /**
     * The English dashboard after the given taps (menu entries, wheel buttons), recreated as the system does after a
     * configuration change or process restore; the restored screen still shows its English action bar title.
     */
    static AppCompatActivity recreatedEnglish(String title, int... taps) {
        ActivityController<DashboardEnglish> controller = DashboardTest.startController(false, 0, 0);
        for (int tap : taps) {
            // Each tap is followed by a second of idle time, so the screen it opens is in place
            // before the next tap and before the recreation.
            controller.get().findViewById(tap).performClick();
            AppRun.idle(1000);
        }
        // recreate destroys and rebuilds the activity from its saved state, as after a rotation;
        // the title check then shows which screen came back.
        controller.recreate();
        AppRun.idle(500);
        AppCompatActivity dashboard = controller.get();
        assertEquals(title, ((TextView) dashboard.findViewById(R.id.textViewActionbarText)).getText().toString());
        return dashboard;
    }

    @Test
    public void englishListOpensEachDepartment() {
        DepartmentDetailActivity detail = openEveryRow(true);
        assertEquals("Back", ((TextView) detail.findViewById(R.id.textViewbackDeptDet)).getText().toString());
        detail.findViewById(R.id.textViewbackDeptDet).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void arabicListOpensEachDepartment() {
        DepartmentDetailActivity detail = openEveryRow(false);
        assertEquals("رجوع", ((TextView) detail.findViewById(R.id.textViewbackDeptDet)).getText().toString());
        // The Arabic detail is closed through its whole layout rather than the back text, so the
        // two tests cover both ways of finishing it.
        detail.findViewById(R.id.layoutDeptDetail).performClick();
        assertTrue(detail.isFinishing());
    }

    /**
     * Every row hands the detail screen its own image, a title of its own and the language; the go-to-top
     * button scrolls up; the detail of the last row shows its title, text and image.
     */
    private DepartmentDetailActivity openEveryRow(boolean english) {
        AppCompatActivity dashboard = dashboard(english, R.id.menuDepartments);
        View list = dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        Set<String> titles = new HashSet<>();
        List<String> texts = new ArrayList<>();
        Intent intent = null;
        for (int row : ROWS) {
            ViewGroup rowView = list.findViewById(row);
            rowView.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own row started.
            intent = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(DepartmentDetailActivity.class.getName(), intent.getComponent().getClassName());
            // FROM is 1 for English and 0 for Arabic; the -1 default makes a missing extra fail.
            assertEquals(english ? 1 : 0, intent.getIntExtra("FROM", -1));
            // The icon is the row's first or second child, depending on the row layout. The
            // resource its drawable was created from must equal the IMAGE extra.
            ImageView icon = (ImageView) rowView.getChildAt(rowView.getChildAt(0) instanceof ImageView ? 0 : 1);
            int rowImage = shadowOf(icon.getDrawable()).getCreatedFromResId();
            assertEquals(rowImage, intent.getIntExtra("IMAGE", 0));
            titles.add(intent.getStringExtra("TITLE"));
            texts.add(intent.getStringExtra("CONTENT"));
        }
        // A set of titles as large as ROWS proves that no two rows share a title.
        assertEquals(ROWS.length, titles.size());
        if (english) { // the media corporation has the media office's Arabic text, so its English one; civil defence its own
            // Index 11 is departmentMedia and 14 is departmentMediaInc. Index 20, the last row,
            // must have a text no other row repeats.
            assertEquals(texts.get(11), texts.get(14));
            assertEquals(1, Collections.frequency(texts, texts.get(20)));
        }

        ScrollView scroll = list.findViewById(R.id.scrollDept);
        // Scrolling down first gives the go-to-top button something to undo; getScrollY above 0
        // proves the list is taller than the screen.
        scroll.scrollTo(0, 1000);
        assertTrue(scroll.getScrollY() > 0);
        list.findViewById(R.id.imageViewGotoTop).performClick();
        // The button's scroll only moves when computeScroll runs, so the poll steps it each time
        // until the top is reached.
        AppRun.waitFor(() -> {
            scroll.computeScroll(); // what each drawn frame does
            return scroll.getScrollY() == 0;
        });

        // Built from the intent of the last row, departmentPublicAdministration, whose detail
        // image is asserted to be departments_civil.
        DepartmentDetailActivity detail = Robolectric.buildActivity(DepartmentDetailActivity.class, intent).setup().get();
        assertEquals(intent.getStringExtra("TITLE"), ((TextView) detail.findViewById(R.id.textViewDeptTitle)).getText().toString());
        assertEquals(intent.getStringExtra("CONTENT"), ((TextView) detail.findViewById(R.id.textViewDeptDetail)).getText().toString());
        assertEquals(R.drawable.departments_civil,
                shadowOf(((ImageView) detail.findViewById(R.id.imageViewDeptDetail)).getDrawable()).getCreatedFromResId());
        return detail;
    }

    /** Recreated by the system, the English list keeps its language: English rows and texts. */
    @Test
    public void englishListKeepsItsLanguageWhenRecreated() {
        AppCompatActivity dashboard = recreatedEnglish("Departments", R.id.menuDepartments);
        // After recreation the first row must still send FROM 1 and its English title.
        dashboard.findViewById(R.id.departmentDubaiPolice).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("FROM", -1));
        assertEquals("Dubai Police", intent.getStringExtra("TITLE"));
    }
}
