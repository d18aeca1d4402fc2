/*
 * Drives the contact form through the real dashboard from DepartmentsTest.dashboard. Each Submit
 * must produce one of two results: a single alert naming the first invalid field, or a mail intent
 * whose mailto URI carries a fixed subject and a body listing every field. The parallel FIELDS and
 * VALID arrays fill the form, and dialogs and started activities are read from the Robolectric
 * shadows. The recreation test reuses DepartmentsTest.recreatedEnglish.
 */
package com.belneno.esc.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.belneno.eventsecuritycommittee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactUsFragmentTest {

    /**
     * Field ids in form order. VALID holds a passing value for the field at the same index, and
     * the second test's bad and messages arrays follow the same order, so all four must stay
     * aligned.
     */
    static final int[] FIELDS = {R.id.EditTextContactusName, R.id.EditTextContactUsEmail, R.id.EditTextContactUsMobile,
            R.id.EditTextContactUsSubject, R.id.editTextContactUsMessage};
    static final String[] VALID = {"Sara Ali", "sara.ali@mail.example", "0501234567", "Parking", "Where is gate 2?"};

    @Test
    public void validFormStartsMailToTheCommittee() {
        AppCompatActivity dashboard = DepartmentsTest.dashboard(true, R.id.menuContactUs);
        View form = dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        for (int i = 0; i < FIELDS.length; i++) ((TextView) form.findViewById(FIELDS[i])).setText(VALID[i]);
        form.findViewById(R.id.buttonContactUsSubmit).performClick();

        // No alert means every check passed, and only then is the mail intent expected.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Intent mail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        String uri = mail.getData().toString();
        // The URI is split at "&body=". The recipient and subject are compared still encoded,
        // while the body is decoded with Uri.decode; the 6 skips the length of "&body=".
        assertEquals("mailto:contact@mail.example?subject=ESC%20Android%20Feedback", uri.substring(0, uri.indexOf("&body=")));
        assertEquals("Name: Sara Ali\nEmail: sara.ali@mail.example\nMobile: 0501234567\nSubject: Parking\nMessage: Where is gate 2?\n",
                Uri.decode(uri.substring(uri.indexOf("&body=") + 6)));
    }

    /** In order: the first bad field is the one reported, each message once, one dialog a Submit (Arabic form). */
    @Test
    public void checksReportTheFirstBadFieldInOrder() {
        AppCompatActivity dashboard = DepartmentsTest.dashboard(false, R.id.menuContactUs);
        View form = dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        String[] bad = {"", "sara.ali@mail", "12345", "", ""};
        String[] messages = {"Enter your name.", "Enter a valid E-mail.", "Enter a valid phone number.", "Enter subject.",
                "Enter message."};
        for (int i = 0; i < FIELDS.length; i++) ((TextView) form.findViewById(FIELDS[i])).setText(bad[i]);
        // The dialogs already shown are the baseline, since ShadowDialog's list may hold earlier
        // ones; each Submit in the loop must add exactly one.
        int shown = ShadowDialog.getShownDialogs().size();
        // On pass i, fields 0 to i-1 have already been made valid, so field i is the one reported.
        // For example, on the third pass name and email pass and the five-character "12345" gets
        // the phone message.
        for (int i = 0; i < FIELDS.length; i++) {
            form.findViewById(R.id.buttonContactUsSubmit).performClick();
            assertEquals(shown + i + 1, ShadowDialog.getShownDialogs().size());
            assertEquals(messages[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            ((TextView) form.findViewById(FIELDS[i])).setText(VALID[i]);
        }
        // mobile: 6 to 13 characters pass, 14 fail
        ((TextView) form.findViewById(R.id.EditTextContactUsMobile)).setText("12345678901234");
        // With every other field valid, a 14-character mobile still raises the phone alert.
        form.findViewById(R.id.buttonContactUsSubmit).performClick();
        assertEquals("Enter a valid phone number.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Both boundary lengths, 6 and 13 characters, must start the mail intent instead of an
        // alert.
        for (String mobile : new String[] {"123456", "1234567890123"}) {
            ((TextView) form.findViewById(R.id.EditTextContactUsMobile)).setText(mobile);
            form.findViewById(R.id.buttonContactUsSubmit).performClick();
            assertEquals(Intent.ACTION_SENDTO, shadowOf(dashboard).getNextStartedActivity().getAction());
        }
        // Five dialogs from the loop plus one for the 14-character mobile; the two boundary
        // submits add none.
        assertEquals(shown + FIELDS.length + 1, ShadowDialog.getShownDialogs().size());
    }

    /** Opened from the wheel and recreated by the system: the English form, with the back button. */
    @Test
    public void englishFormKeepsItsLanguageAndBackButtonWhenRecreated() {
        // Taps the dashboard's contact button and recreates the activity; recreatedEnglish itself
        // checks the "Contact Us" title.
        AppCompatActivity dashboard = DepartmentsTest.recreatedEnglish("Contact Us", R.id.buttonContactUsDashboard);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.imageViewMenuEnglishBack).getVisibility());
        assertEquals("Name", ((TextView) dashboard.findViewById(R.id.EditTextContactusName)).getHint().toString());
    }
}
