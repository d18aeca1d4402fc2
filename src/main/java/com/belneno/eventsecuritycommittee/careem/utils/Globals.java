package com.belneno.eventsecuritycommittee.careem.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

public class Globals {

    private static final String PREFS = "careem";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The booking id stored for the event, or defaultValue when there is none. */
    public static String getCareemBookingID(Context context, String eventId, String defaultValue) {
        return prefs(context).getString("booking_" + eventId, defaultValue);
    }

    /** Stores the booking id of the event; null clears it. */
    public static void setCareemBookingID(Context context, String eventId, String bookingId) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (bookingId == null)
            editor.remove("booking_" + eventId);
        else
            editor.putString("booking_" + eventId, bookingId);
        editor.apply();
    }

    /** Calls the number; without the CALL_PHONE permission the dialer opens with it instead. */
    public static void call(Context context, String number) {
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        start(context, new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /** Offers the text (and the image, when imageUri is given) to the apps that can send it. */
    public static void share(Context context, String text, Uri imageUri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (imageUri != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        start(context, Intent.createChooser(intent, "Share"));
    }

    /**
     * Shares the link through the Facebook app's share dialog when it is installed, else through
     * the feed web dialog, opening a Facebook session (login) first when none is open.
     */
    public static void shareOnFacebook(final Activity activity, final String link) {
        if (FacebookDialog.canPresentShareDialog(activity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
            new FacebookDialog.ShareDialogBuilder(activity).setLink(link).build().present();
            return;
        }
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            showFeedDialog(activity, session, link);
            return;
        }
        Session.openActiveSession(activity, true, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                if (session.isOpened()) {
                    session.removeCallback(this);
                    showFeedDialog(activity, session, link);
                }
            }
        });
    }

    private static void showFeedDialog(Activity activity, Session session, String link) {
        new WebDialog.FeedDialogBuilder(activity, session).setLink(link).build().show();
    }

    /** Opens driving directions from the current position to the point. */
    public static void showDirections(Context context, String latitude, String longitude) {
        start(context, new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?daddr=" + latitude.trim() + "," + longitude.trim())));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
