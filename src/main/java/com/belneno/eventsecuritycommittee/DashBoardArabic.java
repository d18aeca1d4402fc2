/*
 * Runs the Arabic dashboard: a sliding menu on the right whose entries each swap one fragment into
 * the main container and highlight their own row. onCreate sizes and wires the menu, shows the
 * upcoming-event count as a badge, opens the home fragment and asks for fine location. Each entry
 * handler stores a new fragment in the shared `fragment` field, calls show with its index, then
 * records that index in `selected` and paints its row. The order matters because show compares the
 * new index with the old `selected` and clears every highlight before the handler repaints. Camera
 * and location permission answers come back through onRequestPermissionsResult.
 */
package com.belneno.eventsecuritycommittee;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belneno.esc.fragments.AboutUsFragment;
import com.belneno.esc.fragments.CalendarFragment;
import com.belneno.esc.fragments.ContactUsFragment;
import com.belneno.esc.fragments.DepartmentsFragment;
import com.belneno.esc.fragments.EventsFragment;
import com.belneno.esc.fragments.GalleryFragment;
import com.belneno.esc.fragments.HomeFragment;
import com.belneno.esc.fragments.HospitalFragment;
import com.belneno.esc.fragments.MapFragment;
import com.belneno.esc.fragments.MoreEventsFragment;
import com.belneno.esc.fragments.PharmacyFragment;
import com.belneno.esc.fragments.PoliceFragment;
import com.belneno.esc.fragments.QRCodeActivity;
import com.belneno.esc.fragments.TouristPlacesFragment;
import com.belneno.esc.utils.CommonClass;
import com.belneno.esc.utils.DatabaseManage;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Activity behind the Arabic menu; it also receives the results of the runtime permission requests
 * made below.
 */
public class DashBoardArabic extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Static so the static toggle() can reach it; each onCreate overwrites it with the menu of the
     * newest instance.
     */
    public static SlidingMenu sm;
    /**
     * Set by a menu handler just before show(); show commits whatever instance this holds when the
     * index changes.
     */
    Fragment fragment;
    LinearLayout Home, Events, TouristPlaces, Gallery, Map, Calendar, Department, About, ContactUs, ChangeLang,Pharamcy, Police, Hospital,QRCode;
    private LinearLayout MoreEvents;
    /**
     * Index of the entry now shown. It starts at 100, which no entry uses, so the first show()
     * call always commits a fragment.
     */
    int selected = 100;

    /**
     * Request code for the fine-location request made by showPermission() at startup.
     */
    int mRequestCode = 1;
    /**
     * When a result arrives with this code and every entry is granted, the events screen is
     * opened.
     */
    private int mRequestCodeLocationForEvents = 2;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only two request codes are acted on here; results for any other code are ignored.
        if (requestCode == mRequestCodeLocationForEvents) {
            // A null or empty result array counts as a denial, and so does any single entry that
            // was not granted.
            boolean permissionGranted = grantResults != null && grantResults.length > 0;
            if (permissionGranted) {
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false;
                        break;
                    }
                }
            }

            if (permissionGranted) {
                showEvents();
            }
        } else if (requestCode == 1003) {
            // An empty result array yields false before the loop runs. The loop runs for the
            // length of `permissions` and stops at the first entry that is not granted.
            boolean permissionGranted = grantResults.length > 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = false;
                    break;
                }
            }
            if (permissionGranted) {
                startActivity(new Intent(DashBoardArabic.this, QRCodeActivity.class).putExtra("language", "ar"));
                overridePendingTransition(android.R.anim.slide_in_left,0);
            } else {
                Toast.makeText(DashBoardArabic.this, "Require Camera Permission to access this module", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the events fragment under index 2. It is shared by the menu entry and the granted
     * location-permission callback.
     */
    public void showEvents() {
        fragment = new EventsFragment(0);
        show(2);
        // Set only after show(), because show() needs the previous index to decide whether to
        // replace the fragment.
        selected = 2;
        // Painted after show(), since show() resets every row to transparent.
        Events.setBackgroundColor(Color.parseColor("#039542"));
    }

    /**
     * Tablets may rotate freely, other devices are locked to portrait.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (CommonClass.isTablet(DashBoardArabic.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Orientation is requested before super.onCreate so the window starts in the right mode.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_activity);

        sm = new SlidingMenu(this);
        sm.setMode(SlidingMenu.RIGHT);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setFadeDegree(0.35f);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The menu takes two thirds of the screen width. For example, 1080 px wide gives a
            // behind width of 720 px.
            sm.setBehindWidth((int) (screenWidth / 1.5));
        } else {
            // In landscape the height is used instead. For example, a 1920 x 1080 screen gives
            // 1080 / 1.5 = 720 px, the same menu width as in portrait.
            sm.setBehindWidth((int) (screenHeight / 1.5));
        }

        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        sm.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        sm.setMenu(R.layout.menu_arabic);

        // This later call replaces the 0.35 fade set above, so 1.0 is the value in effect.
        sm.setFadeDegree(1.0f);

        // The soft keyboard is hidden whenever the menu finishes opening or closing.
        sm.setOnCloseListener(new SlidingMenu.OnCloseListener() {

            @Override
            public void onClose() {
                CommonClass.hideKeyboard(DashBoardArabic.this);
            }
        });
        sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {

            @Override
            public void onOpen() {
                CommonClass.hideKeyboard(DashBoardArabic.this);
            }
        });

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View mCustomView = LayoutInflater.from(this).
                inflate(R.layout.custom_actionbar, null);
        getSupportActionBar().setCustomView(mCustomView);
        // The custom view's parent is the action bar's Toolbar. Zeroing its insets lets the custom
        // view reach both edges.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        ImageView imageViewActionbarBg = (ImageView) findViewById(R.id.imageViewActionbarBg);
        imageViewActionbarBg.setVisibility(View.VISIBLE);

        ImageView imageViewMenuArabic = (ImageView) findViewById(R.id.imageViewMenuArabic);
        imageViewMenuArabic.setVisibility(View.VISIBLE);

        imageViewMenuArabic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu button opens or closes the menu with animation.
                sm.toggle(true);
            }
        });

        Home = (LinearLayout) findViewById(R.id.menuHome);
        Events = (LinearLayout) findViewById(R.id.menuEvents);

        Gallery = (LinearLayout) findViewById(R.id.menuGallery);
        Calendar = (LinearLayout) findViewById(R.id.menuCalendar);
        Map = (LinearLayout) findViewById(R.id.menuMap);
        Department = (LinearLayout) findViewById(R.id.menuDepartments);
        About = (LinearLayout) findViewById(R.id.menuAboutUs);
        ContactUs = (LinearLayout) findViewById(R.id.menuContactUs);
        ChangeLang = (LinearLayout) findViewById(R.id.menuChangeLang);
        TouristPlaces = (LinearLayout) findViewById(R.id.menuTouristPlaces);
        Police = (LinearLayout) findViewById(R.id.menuPolice);
        Hospital = (LinearLayout) findViewById(R.id.menuHospital);
        MoreEvents = (LinearLayout) findViewById(R.id.menuMoreEvents);
        Pharamcy = (LinearLayout) findViewById(R.id.menuPharmacy);
        QRCode = (LinearLayout) findViewById(R.id.menuQRCode);

        //Events Count
        DatabaseManage databaseManage = new DatabaseManage(getApplicationContext());
        databaseManage.open();
        Cursor eventsCursor = databaseManage.getEventsARB();
        // The badge text is the number of rows in the Arabic events cursor, written as a decimal
        // string.
        String badgeCountHindi = eventsCursor.getCount() + "";

        // convert the count to Arabic-Indic digits
        String utfCount = badgeCountHindi.replaceAll("0", "\u0660");
        utfCount = utfCount.replaceAll("1", "\u0661");
        utfCount = utfCount.replaceAll("2", "\u0662");
        utfCount = utfCount.replaceAll("3", "\u0663");
        utfCount = utfCount.replaceAll("4", "\u0664");
        utfCount = utfCount.replaceAll("5", "\u0665");
        utfCount = utfCount.replaceAll("6", "\u0666");
        utfCount = utfCount.replaceAll("7", "\u0667");
        utfCount = utfCount.replaceAll("8", "\u0668\u200e");
        utfCount = utfCount.replaceAll("9", "\u0669");

        TextView textViewDashboardEventsCount = (TextView) findViewById(R.id.textViewDashboardEventsCount);
        textViewDashboardEventsCount.setText(utfCount + "");

        // The cursor and database are closed as soon as the count has been read; nothing later in
        // this class uses them.
        eventsCursor.close();
        databaseManage.close();

        // default fragment
        fragment = new HomeFragment(0);
        show(0);
        selected = 0;
        Home.setBackgroundColor(Color.parseColor("#039542"));

        QRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed before leaving for the QR screen or asking for the camera.
                if (sm.isMenuShowing()) {
                    sm.toggle(true);
                }
                if (ContextCompat.checkSelfPermission(DashBoardArabic.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(DashBoardArabic.this, QRCodeActivity.class);
                    intent.putExtra("language", "ar");
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.slide_in_left, 0);
                } else {
                    // Below Android M no runtime request is made, so a click without the
                    // permission does nothing. On M and above, the answer arrives in
                    // onRequestPermissionsResult under code 1003.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(
                                new String[]{Manifest.permission.CAMERA},
                                1003);
                    }
                }
            }
        });

        Home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new HomeFragment(0);
                show(0);
                selected = 0;
                Home.setBackgroundColor(Color.parseColor("#039542"));
            }
        });

        // Every entry below follows the same order: set the fragment, call show with its index,
        // record the index, then highlight its row.
        TouristPlaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new TouristPlacesFragment(0);
                show(1);
                selected = 1;
                TouristPlaces.setBackgroundColor(Color.parseColor("#039542"));
            }
        });

        Events.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEvents();

            }
        });

        // More events uses index 14; the index only needs to differ from the other entries for
        // show() to replace the fragment.
        MoreEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new MoreEventsFragment(0, 0);
                show(14);
                selected = 14;
                MoreEvents.setBackgroundColor(Color.parseColor("#039542"));
            }
        });

        Police.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new PoliceFragment(0);
                show(11);
                selected = 11;
                Police.setBackgroundColor(Color.parseColor("#039542"));
            }
        });

        Hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new HospitalFragment(0);
                show(12);
                selected = 12;
                Hospital.setBackgroundColor(Color.parseColor("#039542"));
            }
        });

        Pharamcy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new PharmacyFragment(0);
                show(13);
                selected = 13;
                Pharamcy.setBackgroundColor(Color.parseColor("#039542"));
            }
        });

        Gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new GalleryFragment(0, 0);
                show(3);
                selected = 3;
                Gallery.setBackgroundColor(Color.parseColor("#039542"));
            }
        });

        Calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new CalendarFragment(0, 0);
                show(4);
                selected = 4;
                Calendar.setBackgroundColor(Color.parseColor("#039542"));
            }
        });
        Map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new MapFragment(0);
                show(5);
                selected = 5;
                Map.setBackgroundColor(Color.parseColor("#039542"));
            }
        });

        Department.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new DepartmentsFragment(0);
                show(7);
                selected = 7;
                Department.setBackgroundColor(Color.parseColor("#039542"));

            }
        });

        About.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new AboutUsFragment(0, 0);
                show(8);
                selected = 8;
                About.setBackgroundColor(Color.parseColor("#039542"));
            }
        });

        ContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new ContactUsFragment(0, 0);
                show(9);
                selected = 9;
                ContactUs.setBackgroundColor(Color.parseColor("#039542"));
            }
        });

        ChangeLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No new fragment is assigned here, so show(10) works with whatever `fragment`
                // already holds. The activity then ends with finish().
                show(10);
                selected = 10;
                ChangeLang.setBackgroundColor(Color.parseColor("#039542"));
                finish();
            }
        });

        // Runs on every creation; location is requested only while it is not yet granted.
        showPermission();

        UiChangeListener();
    }

    private void showPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // No explanation needed, we can request the permission.

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    mRequestCode);

        }
    }

    /**
     * Replaces the content and clears every highlight when mark differs from `selected`. When they
     * match, it only closes the menu, so tapping the current entry again keeps the fragment as it
     * is.
     */
    private void show(int mark) {
        // update the main content by replacing fragments

        if (mark != selected) {
            // A null fragment skips the transaction, but the menu still closes and the highlights
            // are still cleared.
            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Popping the whole back stack first means replaced screens never pile up, so Back
                // leaves the dashboard instead of walking through earlier entries.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.frame_container, fragment).commit();
            }

            // The menu is closed 300 ms after the transaction is committed, and only if it is
            // still open by then.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (sm.isMenuShowing()) {

                        sm.toggle(true);
                    }
                }
            }, 300);

            // Every row except QR code is reset here; the QR row is never highlighted anywhere in
            // this class. The caller repaints its own row afterwards.
            Home.setBackgroundColor(Color.TRANSPARENT);
            Events.setBackgroundColor(Color.TRANSPARENT);
            Gallery.setBackgroundColor(Color.TRANSPARENT);
            MoreEvents.setBackgroundColor(Color.TRANSPARENT);
            Calendar.setBackgroundColor(Color.TRANSPARENT);
            Map.setBackgroundColor(Color.TRANSPARENT);
            Department.setBackgroundColor(Color.TRANSPARENT);
            About.setBackgroundColor(Color.TRANSPARENT);
            ContactUs.setBackgroundColor(Color.TRANSPARENT);
            TouristPlaces.setBackgroundColor(Color.TRANSPARENT);
            ChangeLang.setBackgroundColor(Color.TRANSPARENT);
            Police.setBackgroundColor(Color.TRANSPARENT);
            Hospital.setBackgroundColor(Color.TRANSPARENT);
            Pharamcy.setBackgroundColor(Color.TRANSPARENT);

        } else {
            // Same index as the current one: nothing is committed and no highlight changes.
            if (sm.isMenuShowing()) {
                sm.toggle(true);
            }
        }
    }

    /**
     * Lets other classes open or close the menu of the most recently created dashboard.
     */
    public static void toggle() {
        sm.toggle(true);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu, and only leaves the activity when the menu is already
        // closed.
        if (sm.isMenuShowing()) {
            sm.toggle(true);
        } else {
            super.onBackPressed();
        }
    }

    public void UiChangeListener() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        UiChangeListener();
    }

    /**
     * Recomputes the menu width with the same two-thirds rule as onCreate. An orientation that is
     * neither portrait nor landscape leaves the width unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            sm.setBehindWidth((int) (screenWidth / 1.5));
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            sm.setBehindWidth((int) (screenHeight / 1.5));
        }

    }
}
