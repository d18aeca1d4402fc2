/*
 * Shows a screen of three event-listing cards whose clicks open a web page in
 * CustomWebViewActivity, with English or Arabic content chosen by the from value. The fields from
 * and home are shared by both lifecycle methods: onAttach restores them from the arguments and
 * builds the host activity's custom action bar, then onCreateView picks the layout, narrows the
 * dashboard's sliding-menu touch area and wires the cards. Because onAttach runs first,
 * onCreateView sees the restored values even after the system recreates the fragment through the
 * empty constructor.
 */
package com.belneno.esc.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneno.esc.utils.CustomWebViewActivity;
import com.belneno.eventsecuritycommittee.DashBoardArabic;
import com.belneno.eventsecuritycommittee.DashboardEnglish;
import com.belneno.eventsecuritycommittee.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MoreEventsFragment extends Fragment
{

    /**
     * A value of 1 selects the English layout, URLs, dashboard and action bar icons; any other
     * value, including the default 0, selects the Arabic ones.
     */
    private int from;
    /**
     * When 1, the action bar shows a back icon and its button pops the back stack; any other value
     * shows no back icon and sets no back handler here.
     */
    private int home;

    /**
     * The system recreates the fragment through this constructor; onAttach then reads from and home
     * back from the arguments that the other constructor stores.
     */
    public MoreEventsFragment()
    {
    }

    /**
     * Both values go into the fields and also into the argument bundle under the keys "from" and
     * "home", the same keys onAttach reads.
     */
    public MoreEventsFragment( int from, int home  )
    {
        this.from =  from;
        this.home =  home;
        Bundle arguments = new Bundle();
        arguments.putInt("from", from);
        arguments.putInt("home", home);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view;
        // For example, from = 1 inflates fragment_more_events, while from = 2 or 0 inflates
        // fragment_more_events_arabic.
        if ( from == 1 )
             view = inflater.inflate(R.layout.fragment_more_events, container, false);
        else
             view = inflater.inflate(R.layout.fragment_more_events_arabic, container, false);


        // The static sm field of the matching dashboard must already be assigned; margin mode lets
        // the sliding menu open only by a swipe from the screen edge while this screen is shown.
        if (from==1) {
            DashboardEnglish.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        }
        else {
            DashBoardArabic.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        }

        view.findViewById(R.id.item_go_dubai_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This card opens the same page for both languages.
                Intent intent = new Intent(getActivity(), CustomWebViewActivity.class);
                intent.putExtra("url", "http://www.godubai.com/events/");
                startActivity(intent);
            }
        });

        view.findViewById(R.id.item_visit_dubai_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the language segment of the path differs between the two branches.
                if(from==1)
                {
                    Intent intent = new Intent(getActivity(), CustomWebViewActivity.class);
                    intent.putExtra("url", "http://www.visitdubai.com/en/events#/");
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(getActivity(), CustomWebViewActivity.class);
                    intent.putExtra("url", "http://www.visitdubai.com/ar/events#/");
                    startActivity(intent);

                }
            }
        });

        view.findViewById(R.id.item_time_out_dubai_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The English branch opens a path on the main site, while the Arabic branch opens
                // the root of a separate Arabic host.
                if (from == 1) {
                    Intent intent = new Intent(getActivity(), CustomWebViewActivity.class);
                    intent.putExtra("url", "http://www.timeoutdubai.com/aroundtown/events-in-dubai");
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(getActivity(), CustomWebViewActivity.class);
                    intent.putExtra("url", "http://ar.timeoutdubai.com/");
                    startActivity(intent);
                }
            }
        });



      return view;
    }



    /**
     * onAttach runs before onCreateView, so from and home are read back from the arguments here
     * and the bar is built from them.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Arguments are null when the empty constructor is used without setArguments; the fields
        // then stay at 0, which selects Arabic and no back button.
        if (getArguments() != null)
        {
            from = getArguments().getInt("from");
            home = getArguments().getInt("home");
        }
        // The host must be an AppCompatActivity, or this cast throws a ClassCastException.
        final AppCompatActivity act = (AppCompatActivity) activity;
        // The custom view must be set before the lookups below, because act.findViewById finds
        // these ids only once custom_actionbar is part of the activity's views.
        act.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        act.getSupportActionBar().setCustomView(R.layout.custom_actionbar);


        LinearLayout actionbar= (LinearLayout) act.findViewById(R.id.layoutActionbar);
        actionbar.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.themeColor));

        // English puts the menu toggle on the left button and the optional back action on the
        // right button.
        if(from==1)
        {
            ((ImageView)act.findViewById(R.id.imageViewMenuEnglishBack)).setVisibility(View.GONE);
            ((ImageView)act.findViewById(R.id.imageViewMenuEnglish)).setVisibility(View.VISIBLE);
            ((TextView)act.findViewById(R.id.textViewActionbarText)).setText("More Events");
            ((TextView)act.findViewById(R.id.textViewActionbarText)).setVisibility(View.VISIBLE);

            ((LinearLayout)act.findViewById(R.id.actionbarLeftButton)).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Opens or closes the English dashboard's sliding menu.
                    DashboardEnglish.toggle();
                }
            });
            ((ImageView)act.findViewById(R.id.imageViewMenuEnglishSearch)).setVisibility(View.GONE);

            // The back icon is shown after the line above hid it, so it appears only when home is
            // 1.
            if(home==1)
            {
                ((ImageView) act.findViewById(R.id.imageViewMenuEnglishBack)).setVisibility(View.VISIBLE);
                ((LinearLayout) act.findViewById(R.id.actionbarRightButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager fm = act.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        // POP_BACK_STACK_INCLUSIVE removes the entry named "tag" and every entry
                        // added above it, returning to the screen shown before that entry.
                        act.getSupportFragmentManager().popBackStack("tag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        fragmentTransaction.commit();
                    }
                });
            }
        }
        else
        {
            ((ImageView)act.findViewById(R.id.imageViewMenuArabicBack)).setVisibility(View.GONE);
            ((ImageView)act.findViewById(R.id.imageViewMenuArabic)).setVisibility(View.VISIBLE);
            ((TextView)act.findViewById(R.id.textViewActionbarText)).setText( "المزيد من الأحداث" );
            ((TextView)act.findViewById(R.id.textViewActionbarText)).setVisibility(View.VISIBLE);

            ((LinearLayout)act.findViewById(R.id.actionbarRightButton)).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Arabic mirrors the English bar: the right button opens or closes the Arabic
                    // dashboard's menu, and the optional back action sits on the left button.
                    DashBoardArabic.toggle();
                }
            });
            ((ImageView)act.findViewById(R.id.imageViewMenuArabicSearch)).setVisibility(View.GONE);

            // As in the English branch, the back icon and its handler apply only when home is 1.
            if(home==1)
            {
                ((ImageView) act.findViewById(R.id.imageViewMenuArabicBack)).setVisibility(View.VISIBLE);
                ((LinearLayout) act.findViewById(R.id.actionbarLeftButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager fm = act.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        // Same inclusive pop to the "tag" entry as the English back handler.
                        act.getSupportFragmentManager().popBackStack("tag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        fragmentTransaction.commit();
                    }
                });
            }

        }
    }

}
