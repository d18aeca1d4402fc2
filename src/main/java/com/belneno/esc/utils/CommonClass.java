/*
 * Static helpers shared across the app: server URL roots and relative endpoint paths, a
 * connectivity check, a great-circle distance, a one-button alert dialog, soft-keyboard hiding and
 * a screen-size test. The only state is the static strings; BASE_URL and the two image roots are
 * computed once from DOMAIN when the class loads, and since they are not final, reassigning one
 * later leaves the others unchanged.
 */
package com.belneno.esc.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;

import com.belneno.eventsecuritycommittee.R;

public class CommonClass {
    public static final String DOMAIN = "https://esc.example/events";
    /**
     * BASE_URL ends in a slash and the relative paths below start without one, so plain
     * concatenation gives a single separator, e.g. BASE_URL + ABOUT_ENG ends in
     * /dp/index.php/api/about/english/format/json.
     */
    public static String BASE_URL = DOMAIN+"/dp/index.php/api/";
    public static String IMG_URL = DOMAIN+"/dp/";
    public static String IMG_URL2 = DOMAIN+"/dp/galleryuploads/";

    public static String EVENT_ARB_URL = "events/eventsar/format/json";
    public static String EVENT_ENG_URL = "events/eventsortenglish/format/json";
    public static String ALERT_URL = "notifications/list/format/json?id=0";
    public static String ABOUT_ARB = "about/arabic/format/json";
    public static String ABOUT_ENG = "about/english/format/json";
    public static String VID_GALLERY_ENG = "video_details/english/format/json";
    public static String VID_GALLERY_ARB = "video_details/arabic/format/json";
    public static String IMG_GALLERY = "gallery_images/gallerylist/format/json";
    /**
     * This path and PARKING end in "id=", so the caller appends the id value directly.
     */
    public static String IMG_GALLERY_DET = "gallery_images/maindetails/format/json?id=";
    public static String PARKING = "parking/list/format/json?id=";
    public static String COMMITTEE_LST_ENG = "headcommittee/headcommitteelist/format/json";
    public static String COMMITTEE_LST_ARB = "headcommittee/headcommitteearabic/format/json";

    /**
     * haversine multiplies its angle by this radius, so the distance it returns is in the same
     * unit as this value.
     */
    public static final double mEarthRadius = 6372.8;

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED, and false if
     * the service or the array is null or nothing is connected; any exception, such as a null
     * context, returns true, so callers then behave as if online.
     */
    public static boolean isNetworkAvailable(final Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }


    /**
     * Takes degrees and converts the differences and the two latitudes to radians; for two points
     * one degree of latitude apart on one meridian, dLat is 0.017453, a is about 0.0000762, c is
     * 0.017453 and the result is about 111.23.
     */
    public static double haversine(double startLat, double startLong, double endLat, double endLong) {

        double dLat = Math.toRadians((endLat - startLat));
        double dLong = Math.toRadians((endLong - startLong));

        startLat = Math.toRadians(startLat);
        endLat = Math.toRadians(endLat);

        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLong / 2) * Math.sin(dLong / 2) * Math.cos(startLat) * Math.cos(endLat);
        // c is the central angle between the points; a stays within 0 to 1 for real coordinates,
        // which keeps sqrt and asin defined.
        double c = 2 * Math.asin(Math.sqrt(a));

        return mEarthRadius * c;
    }

    public static void createDialog(Context context, String msgs) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle("ESC");
        dialog.setMessage(msgs);
        dialog.setIcon(R.drawable.esc_logo_with_text);
        // The listener does nothing, so tapping OK only dismisses the dialog.
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        dialog.show();
    }

    /**
     * If no view has focus, getCurrentFocus returns null and the exception is swallowed, so the
     * call then does nothing.
     */
    public static void hideKeyboard(Activity mActivity) {
        try {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e1) {
        }
    }


    public static boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout, so both large and extra-large screens count as
        // tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
