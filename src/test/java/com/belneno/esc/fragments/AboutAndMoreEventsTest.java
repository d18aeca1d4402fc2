/*
 * Robolectric tests of the About Us and More Events screens in both languages. DepartmentsTest
 * helpers open a dashboard on a menu item or recreate an English one, and AppRun waits for the
 * local server's answers. The tests check that the server text appears and that each card sends
 * its address to CustomWebViewActivity, whose WebView loads it. They also check that a recreated
 * dashboard keeps English and, when the screen was opened from the wheel, its back button.
 */
package com.belneno.esc.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belneno.esc.AppRun;
import com.belneno.esc.utils.CustomWebViewActivity;
import com.belneno.eventsecuritycommittee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutAndMoreEventsTest {

    @Test
    public void aboutUsShowsTheServersTextInTheChosenLanguage() {
        // Each pass opens a fresh dashboard, English first. The text arrives asynchronously, so
        // waitFor polls until it starts with the expected opening and fails after 15 s.
        for (boolean english : new boolean[] {true, false}) {
            AppCompatActivity dashboard = DepartmentsTest.dashboard(english, R.id.menuAboutUs);
            TextView about = dashboard.findViewById(R.id.textViewAboutUs);
            String start = english ? "The Event Security Committee of Dubai plans" : "تتولى لجنة أمن الفعاليات في دبي";
            AppRun.waitFor(() -> about.getText().toString().startsWith(start));
        }
    }

    @Test
    public void moreEventsCardsOpenTheirPagesInTheBrowser() {
        // pages[lang][i] is the address of card i in language lang, where 0 is English and 1 is
        // Arabic; only the first card has the same address in both.
        String[][] pages = {
                {"http://www.godubai.com/events/", "http://www.visitdubai.com/en/events#/",
                        "http://www.timeoutdubai.com/aroundtown/events-in-dubai"},
                {"http://www.godubai.com/events/", "http://www.visitdubai.com/ar/events#/", "http://ar.timeoutdubai.com/"}};
        int[] cards = {R.id.item_go_dubai_card, R.id.item_visit_dubai_card, R.id.item_time_out_dubai_card};
        for (int lang = 0; lang < 2; lang++) {
            AppCompatActivity dashboard = DepartmentsTest.dashboard(lang == 0, R.id.menuMoreEvents);
            for (int i = 0; i < cards.length; i++) {
                dashboard.findViewById(cards[i]).performClick();
                // next fails unless the last started activity is CustomWebViewActivity, then
                // starts it, so that its WebView can be checked.
                CustomWebViewActivity browser = AppRun.next(dashboard, CustomWebViewActivity.class);
                assertEquals(pages[lang][i], browser.getIntent().getStringExtra("url"));
                WebView web = browser.findViewById(R.id.view_webView);
                // The extra alone would pass even if the browser screen ignored it; this confirms
                // that the page was actually loaded.
                assertEquals(pages[lang][i], shadowOf(web).getLastLoadedUrl());
            }
        }
    }

    @Test
    public void moreEventsKeepsEnglishWhenTheDashboardIsRecreated() {
        // recreated as the system does: still English, its English pages
        AppCompatActivity dashboard = DepartmentsTest.recreatedEnglish("More Events", R.id.menuMoreEvents);
        dashboard.findViewById(R.id.item_visit_dubai_card).performClick();
        // Only the intent extra is checked here; the browser activity is never started.
        assertEquals("http://www.visitdubai.com/en/events#/", shadowOf(dashboard).getNextStartedActivity().getStringExtra("url"));
    }

    /** Opened from the wheel and recreated by the system: still the English text, with the back button. */
    @Test
    public void aboutUsKeepsItsLanguageAndBackButtonWhenRecreated() {
        AppCompatActivity dashboard = DepartmentsTest.recreatedEnglish("About Us", R.id.buttonAboutDahboard);
        // The back button is expected because the screen was opened from the home wheel's button
        // rather than from the menu.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.imageViewMenuEnglishBack).getVisibility());
        TextView about = dashboard.findViewById(R.id.textViewAboutUs);
        AppRun.waitFor(() -> about.getText().toString().startsWith("The Event Security Committee of Dubai plans"));
    }
}
