/*
 * Robolectric tests of the dashboard's home screen. The first test stores two alerts before start
 * and waits for the alert badge to show the server's count. The second taps a wheel button, reads
 * the wheel's rotation animation at its end, and checks which fragment fills frame_container. It
 * then goes back, grants the call permission, and checks that confirming the emergency dialog
 * starts an ACTION_CALL intent to 999. endAngle turns the animation's final transformation matrix
 * into degrees.
 */
package com.belneno.esc.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.belneno.esc.AppRun;
import com.belneno.esc.utils.DatabaseManage;
import com.belneno.eventsecuritycommittee.DashboardEnglish;
import com.belneno.eventsecuritycommittee.DashboardTest;
import com.belneno.eventsecuritycommittee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** The badge shows the server's count of alerts newer than the last stored one (stored 2, then 1: alerts 2 and 3). */
    @Test
    public void alertBadgeCountsAlertsNewerThanTheLastStoredOne() {
        // Two alerts are stored before the dashboard starts, so the request for newer alerts is
        // based on these rows. The newer one is inserted first.
        DatabaseManage db = new DatabaseManage(RuntimeEnvironment.getApplication()).open();
        db.insertAlerts("2", "1", "", "Second", "", "2026-01-02 10:00");
        db.insertAlerts("1", "1", "", "First", "", "2026-01-01 10:00");
        db.close();
        DashboardEnglish dashboard = DashboardTest.start(false, 0, 0);
        TextView badge = dashboard.findViewById(R.id.textViewAlertCount);
        // The badge becomes visible only once the server's count has arrived.
        AppRun.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
    }

    /** A wheel button turns the wheel to its angle, then opens its screen ("tourist places" → Police); Emergency calls 999. */
    @Test
    public void wheelButtonTurnsToItsAngleAndOpensItsScreenAndEmergencyCalls999() {
        DashboardEnglish dashboard = DashboardTest.start(false, 0, 0);
        View wheel = dashboard.findViewById(R.id.imageViewRotate);
        dashboard.findViewById(R.id.buttonTouristPlacesDashboard).performClick();
        // The animation is read right after the click, before idling lets it run.
        Animation turn = wheel.getAnimation();
        AppRun.idle(1000);
        // A tolerance of half a degree absorbs floating-point error in the matrix.
        assertEquals(180, endAngle(turn), 0.5);
        assertTrue(content(dashboard) instanceof PoliceFragment);

        dashboard.onBackPressed();
        AppRun.idle(500);
        shadowOf(dashboard.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        while (shadowOf(dashboard).getNextStartedActivity() != null) ; // the location request at start
        // The loop above empties the queue of started activities, so the next intent read after
        // the dialog is the call itself.
        dashboard.findViewById(R.id.buttonEmergencyDashboard).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("999", shadowOf(dialog).getMessage().toString());
        // The negative button is the one that places the call in this dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idle(50);
        Intent call = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:999", call.getDataString());
    }

    private static Fragment content(DashboardEnglish dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The wheel's angle at the end of the animation, in degrees 0..360. */
    private static double endAngle(Animation turn) {
        // The transformation is taken 10 seconds after now, so an animation shorter than that is
        // read at its final state.
        Transformation t = new Transformation();
        turn.getTransformation(AnimationUtils.currentAnimationTimeMillis() + 10_000, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        // A rotation matrix has MSCALE_X = cos θ and MSKEW_Y = sin θ, so atan2 gives θ in (-180,
        // 180]. Adding 360 and taking % 360 maps it into [0, 360): for 180° it is atan2(0, -1) =
        // 180, then (180 + 360) % 360 = 180; for -90° it gives 270.
        return (Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])) + 360) % 360;
    }
}
