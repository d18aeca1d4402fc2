/*
 * Shows a dashboard whose buttons sit around a wheel image, in an English layout when from is 1
 * and an Arabic one otherwise. On each resume and configuration change, populateViewForOrientation
 * clears the fragment's root, inflates the layout again, rebinds every button and asks the service
 * for the alert count, which comes back through success and shows or hides a badge. Most buttons
 * turn the wheel from the stored angle to a fixed target, store that target and pass a new
 * fragment to openFragment, which swaps the frame container only when the turn ends. The fields
 * angle, fragment, rotate and subview are shared by the click handlers, the animation listener and
 * the permission callback.
 */
package com.belneno.esc.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneno.esc.utils.DatabaseManage;
import com.belneno.esc.utils.UILApplication;
import com.belneno.eventsecuritycommittee.DashBoardArabic;
import com.belneno.eventsecuritycommittee.DashboardEnglish;
import com.belneno.eventsecuritycommittee.R;
import com.belneno.eventsecuritycommittee.careem.utils.Globals;
import com.google.gson.JsonObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The fragment is its own Retrofit callback, so the alert request in populateViewForOrientation
 * reports back to success or failure here.
 */
public class HomeFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback, Callback<JsonObject> {
    /**
     * When a permission result arrives with this code and every entry is granted,
     * onRequestPermissionsResult runs showEvents.
     */
    public static final int mRequestCodeLocationForEvents = 100;
    LinearLayout About;
    LinearLayout Events;
    LinearLayout Calendar;
    LinearLayout Gallery;
    LinearLayout ContactUs;
    LinearLayout TouristPlaces;
    LinearLayout Alert;
    LinearLayout Emergency;
    /**
     * The wheel in the current layout. It is reassigned on each rebuild, so click handlers reach
     * the live view through this field. Inside the handlers a local RotateAnimation shadows the
     * name, hence HomeFragment.this.rotate.
     */
    ImageView rotate;
    /**
     * Set by a click handler just before openFragment and read when the wheel animation ends, when
     * it becomes the replacement in the frame container.
     */
    Fragment fragment = null;
    /**
     * Degrees at which the wheel rests after the last turn, as stored by the handlers: 0, 60, 115,
     * 180, 245 or 300. Each new animation starts from this value, except the Gallery case that
     * starts at -60.
     */
    int angle = 0;
    /**
     * 1 selects English labels, layout and menu. Any other value selects Arabic.
     */
    int from;
    /**
     * The root that holds the last inflated dashboard, kept so onRequestPermissionsResult can call
     * showEvents outside a click handler.
     */
    View subview;
    View rootView;
    /**
     * Android needs a public no-argument constructor to recreate the fragment. It restores the
     * saved arguments, and onCreateView reads from back out of them.
     */
    public HomeFragment(){}
    /**
     * Only 1 is stored. Any other value leaves from at 0, and 0 selects the Arabic layout and menu
     * everywhere. The value is also kept in the arguments, so a fragment the system recreates
     * keeps it.
     */
    public HomeFragment(int from){
        if(from==1){
            this.from = from;
        }
        Bundle arguments = new Bundle();
        arguments.putInt("from", this.from);
        setArguments(arguments);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores from after recreation. If there are no arguments, from keeps its default of 0
        // and the Arabic layout is used.
        if (getArguments() != null) from = getArguments().getInt("from");
        if(from==1)
            rootView = inflater.inflate(R.layout.dashboard_english, container, false);
        else
            rootView = inflater.inflate(R.layout.dashboard_arabic, container, false);
        // TOUCHMODE_MARGIN lets the sliding menu open only by dragging from the screen edge, so
        // swipes over the dashboard don't pull it out.
        if(from==1)
            DashboardEnglish.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        else
            DashBoardArabic.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Replaces the content inflated in onCreateView with a freshly bound layout. The new wheel
        // starts unrotated, so angle goes back to 0 to match it.
        populateViewForOrientation(LayoutInflater.from(getActivity()), (ViewGroup) getView());
        angle = 0;
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Shows only the custom action bar view. The views looked up below belong to
        // custom_actionbar, which is reached through the activity, not through this fragment's
        // view.
        activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        activity.getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        ImageView imageViewActionbarBg = ((ImageView) activity.findViewById(R.id.imageViewActionbarBg));
        imageViewActionbarBg.setVisibility(View.VISIBLE);
            imageViewActionbarBg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.themeColor));
        ((TextView) activity.findViewById(R.id.textViewActionbarText)).setVisibility(View.INVISIBLE);
        ((ImageView) activity.findViewById(R.id.imageViewMenuEnglishBack)).setVisibility(View.GONE);
        ((ImageView) activity.findViewById(R.id.imageViewMenuArabicBack)).setVisibility(View.GONE);
        // English uses the left menu button and Arabic the right one. Each click toggles that
        // activity's sliding menu. The listener is set again on every resume, replacing the
        // previous one.
        if(from==1) {
            ((ImageView) activity.findViewById(R.id.imageViewMenuEnglish)).setVisibility(View.VISIBLE);
            LinearLayout actionbarLeftButton = (LinearLayout) activity.findViewById(R.id.actionbarLeftButton);
            actionbarLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DashboardEnglish.toggle();
                }
            });
        }else{
            ((ImageView) activity.findViewById(R.id.imageViewMenuArabic)).setVisibility(View.VISIBLE);
            LinearLayout actionbarRightButton = (LinearLayout) activity.findViewById(R.id.actionbarRightButton);
            actionbarRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DashBoardArabic.toggle();
                }
            });
        }
        // Landscape uses the solid header colour and the top_bar image instead of the theme colour.
        if(getActivity().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            imageViewActionbarBg.setBackgroundColor(Color.parseColor("#e6001c"));
            imageViewActionbarBg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.top_bar));
        }
    }

    /**
     * Only registers a listener. The caller has already started the animation, and the transaction
     * runs in onAnimationEnd, so the wheel finishes turning before the screen changes. The
     * fragment field is read at that point, not when the click happened.
     */
    private void openFragment(RotateAnimation rotate) {
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.right_to_left1,
                                R.anim.right_to_left2, R.anim.left_to_right1, R.anim.left_to_right2);
                // Going back pops this transaction and brings the dashboard back, and onResume
                // then rebuilds it with the wheel at 0.
                transaction.addToBackStack("tag");
                transaction.replace(R.id.frame_container, fragment, "AlertTag");
                transaction.commit();
            }
        });
    }

    /**
     * Reads "count" as a string, trims it and parses it. Above zero, the badge shows the untrimmed
     * text, for example "3". Zero or less hides it. A missing or non-numeric count, or any other
     * exception, is swallowed and leaves the badge as it was. The badge is found through the
     * activity.
     */
    @Override
    public void success(JsonObject jsonObject, Response response) {
        try {
            JSONObject jobj = new JSONObject(jsonObject.toString());
            if (Integer.parseInt(jobj.getString("count").trim()) > 0) {
                ((TextView) getActivity().findViewById(R.id.textViewAlertCount)).setVisibility(View.VISIBLE);
                ((TextView) getActivity().findViewById(R.id.textViewAlertCount)).setText(jobj.getString("count"));
            } else {
                ((TextView) getActivity().findViewById(R.id.textViewAlertCount)).setVisibility(View.GONE);
            }
        } catch (Exception e){

        }
    }
    /**
     * Errors are ignored, so the badge keeps whatever state the layout or an earlier reply gave
     * it.
     */
    @Override
    public void failure(RetrofitError error) {
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilding here inflates the layout resources that match the new orientation.
        populateViewForOrientation(LayoutInflater.from(getActivity()), (ViewGroup) getView());
        // As in onResume, the freshly inflated wheel is unrotated.
        angle = 0;
        final ImageView imageViewActionbarBg = ((ImageView) getActivity().findViewById(R.id.imageViewActionbarBg));
        imageViewActionbarBg.setVisibility(View.VISIBLE);
        final DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Portrait repeats the wheel sizing from populateViewForOrientation and restores the
        // red_refion header on the theme colour. Landscape switches to the top_bar header.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            int height = (int) (width / 2.5);
            rotate.getLayoutParams().height = height;
            rotate.getLayoutParams().width = height;
            imageViewActionbarBg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.red_refion));
                imageViewActionbarBg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.themeColor));
        } else {
            imageViewActionbarBg.setBackgroundColor(Color.parseColor("#e6001c"));
            imageViewActionbarBg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.top_bar));
        }
    }
    /**
     * LayoutInflater.inflate with a non-null root attaches the layout and returns that root. So
     * subview is the fragment's own ViewGroup, and every findViewById below searches inside it.
     */
    void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {
        // Clears the previous dashboard so the new inflation doesn't stack a second copy beside
        // it.
        viewGroup.removeAllViewsInLayout();
        View subview;
        if(from==1)
            subview = inflater.inflate(R.layout.dashboard_english, viewGroup);
        else
            subview = inflater.inflate(R.layout.dashboard_arabic, viewGroup);
        this.subview = subview;

        // With no stored alerts, "0" is sent. Otherwise the first column of the last stored row is
        // sent. The reply arrives later in success or failure.
        DatabaseManage databaseManage = new DatabaseManage(getActivity());
        databaseManage.open();
        Cursor alertsCursor = databaseManage.getAlerts();
        if(alertsCursor.getCount()<=0){
            UILApplication.getService().getAlerts("0", this);
        }
        else{
            alertsCursor.moveToLast();
            UILApplication.getService().getAlerts(alertsCursor.getString(0), this);
        }
        // Both the cursor and the database are closed before the asynchronous reply, which is safe
        // to do because the request value has already been read out as a string.
        alertsCursor.close();
        databaseManage.close();
        About = (LinearLayout) subview.findViewById(R.id.buttonAboutDahboard);
        Events = (LinearLayout) subview.findViewById(R.id.buttonEventsDashboard);
        Calendar = (LinearLayout) subview.findViewById(R.id.buttonCalendarDashboard);
        Gallery = (LinearLayout) subview.findViewById(R.id.buttonGalleryDashboard);
        ContactUs = (LinearLayout) subview.findViewById(R.id.buttonContactUsDashboard);
        TouristPlaces = (LinearLayout) subview.findViewById(R.id.buttonTouristPlacesDashboard);
        Alert = (LinearLayout) subview.findViewById(R.id.buttonAlertDashboard);
        Emergency = (LinearLayout) subview.findViewById(R.id.buttonEmergencyDashboard);
        rotate = (ImageView) subview.findViewById(R.id.imageViewRotate);
        final DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // In portrait the wheel is made square at width / 2.5 px, for example 1080 / 2.5 = 432 px
        // on each side.
        if(getActivity().getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
            int height = (int) (width / 2.5);
            rotate.getLayoutParams().height = height;
            rotate.getLayoutParams().width = height;
        }

        // A final copy for the anonymous listeners, which use it to swap the dashboardbg image to
        // the chosen section's highlight.
        final View finalSubview = subview;
        About.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotate.setVisibility(View.VISIBLE);
                ImageView imageView = ((ImageView) finalSubview.findViewById(R.id.dashboardbg));
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.about_active_bg));
                // Turns the wheel back to 0 from wherever it rests, for example 115 degrees
                // backwards from Events. With fillAfter the wheel keeps its final rotation while
                // openFragment waits for the end.
                RotateAnimation rotate = new RotateAnimation(angle, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                angle = 0;
                rotate.setDuration(500);
                rotate.setFillAfter(true);
                HomeFragment.this.rotate.startAnimation(rotate);
                fragment = new AboutUsFragment(from,1);
                openFragment(rotate);
            }
        });

        Events.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEvents(finalSubview);
            }
        });

        Calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotate.setVisibility(View.VISIBLE);
                ImageView imageView = ((ImageView) finalSubview.findViewById(R.id.dashboardbg));
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.committee_active_bg));
                // Calendar's target is 60, so from 0 the wheel turns 60 degrees forward, and from
                // 180 it turns 120 degrees back.
                RotateAnimation rotate = new RotateAnimation(angle, 60, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                angle = 60;
                rotate.setDuration(500);
                rotate.setFillAfter(true);
                HomeFragment.this.rotate.startAnimation(rotate);
                fragment = new CalendarFragment(from,1);
                openFragment(rotate);
            }
        });

        ContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotate.setVisibility(View.VISIBLE);
                ImageView imageView = ((ImageView) finalSubview.findViewById(R.id.dashboardbg));
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.contactus_active_bg));
                RotateAnimation rotate;
                // 300 and -60 are the same position. From a stored 115, 180, 245 or 300 the wheel
                // moves to 300. From 0 or 60 it moves to -60, for example 0 to -60 is a 60-degree
                // turn instead of 300. In both cases angle is stored as 300.
                if(angle>60)
                    rotate = new RotateAnimation(angle, 300, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                else
                    rotate = new RotateAnimation(angle, -60, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                angle = 300;
                rotate.setDuration(500);
                rotate.setFillAfter(true);
                HomeFragment.this.rotate.startAnimation(rotate);
                fragment = new ContactUsFragment(from,1);
                openFragment(rotate);
            }
        });
        TouristPlaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotate.setVisibility(View.VISIBLE);
                ImageView imageView = ((ImageView) finalSubview.findViewById(R.id.dashboardbg));
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.calendar_active_bg));
                RotateAnimation rotate = new RotateAnimation(angle, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                angle = 180;
                // This turn runs 700 ms, against 500 ms for the other buttons.
                rotate.setDuration(700);
                rotate.setFillAfter(true);
                HomeFragment.this.rotate.startAnimation(rotate);
                fragment = new PoliceFragment(from);
                openFragment(rotate);
            }
        });
        Gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotate.setVisibility(View.VISIBLE);
                ImageView imageView = ((ImageView) finalSubview.findViewById(R.id.dashboardbg));
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.gallery_active_bg));
                RotateAnimation rotate;
                // 245 and -115 are the same position. From 0 the wheel turns to -115, 115 degrees
                // instead of 245. From 300 it starts at -60, the equivalent resting point, and
                // turns 55 degrees to -115. From 60, 115, 180 or 245 it turns to 245, for example
                // 185 degrees from 60.
                if(angle==0||angle==300)
                    if(angle==300){
                        rotate = new RotateAnimation(-60, -115, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    }else {
                        rotate = new RotateAnimation(angle, -115, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    }
                else
                    rotate = new RotateAnimation(angle, 245, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // Stored as 245 whichever form was animated, and the ContactUs and Gallery checks
                // accept that value.
                angle = 245;
                rotate.setDuration(500);
                rotate.setFillAfter(true);
                HomeFragment.this.rotate.startAnimation(rotate);
                fragment = new GalleryFragment(from,1);
                openFragment(rotate);
            }
        });

        // Alerts open at once, with no wheel turn and no openFragment. This uses the same
        // transition animations, back-stack name and fragment tag as openFragment.
        Alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.right_to_left1,
                                R.anim.right_to_left2, R.anim.left_to_right1, R.anim.left_to_right2);
                transaction.addToBackStack("tag");
                transaction.replace(R.id.frame_container, new AlertsFragment(from), "AlertTag");
                transaction.commit();
            }
        });

        Emergency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog shows the number 999. Labels follow from. Cancel is the positive
                // button and only closes the dialog. Call is the negative button and passes the
                // number to Globals.call.
                new AlertDialog.Builder(getActivity())
                        .setMessage("999")
                        .setPositiveButton(from==1?"Cancel":"إلغاء", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton(from==1?"Call":"اتصال", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // requireContext throws if the fragment is no longer attached when
                                // the button is pressed.
                                Globals.call(requireContext(), "999");
                            }
                        }).show();
            }
        });
    }

    /**
     * Shared by the Events button and the permission callback. It turns the wheel from angle to
     * 115, highlights events_active_bg and queues an EventsFragment. rotate must already hold a
     * wheel from populateViewForOrientation.
     */
    public void showEvents(View finalSubview){
        rotate.setVisibility(View.VISIBLE);
        ImageView imageView = ((ImageView) finalSubview.findViewById(R.id.dashboardbg));
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.events_active_bg));
        RotateAnimation rotate = new RotateAnimation(angle, 115, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        angle = 115;
        rotate.setDuration(500);
        rotate.setFillAfter(true);
        HomeFragment.this.rotate.startAnimation(rotate);
        fragment = new EventsFragment(from);
        openFragment(rotate);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are left to the superclass call above.
        if (requestCode == mRequestCodeLocationForEvents) {
            // A null or empty result counts as denied. Every entry must be PERMISSION_GRANTED.
            boolean permissionGranted = grantResults != null && grantResults.length > 0;
            if (permissionGranted) {
                for (int r : grantResults) {
                    if (r != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false;
                        break;
                    }
                }
            }
            if (permissionGranted) {
                // Uses the root stored by the last rebuild, because this callback has no view of
                // its own to pass.
                showEvents(subview);
            }
        }
    }
}
