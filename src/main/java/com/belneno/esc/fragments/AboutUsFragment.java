/*
 * Shows one "about us" text, fetched from the remote service in English or Arabic, and sets up the
 * shared custom action bar for that language. onAttach runs first: it restores from and home from
 * the arguments and sets up the action bar buttons. onCreateView then inflates the layout, sets
 * the touch mode of the matching dashboard's sliding menu and starts the request, passing this
 * fragment as the Retrofit callback. Either success or failure then hides the progress bar;
 * success writes the parsed text into the view. from == 1 selects English and any other value
 * selects Arabic; home == 1 adds a back button.
 */
package com.belneno.esc.fragments;

import android.app.Activity;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belneno.esc.utils.CommonClass;
import com.belneno.esc.utils.ServiceHandler;
import com.belneno.esc.utils.UILApplication;
import com.belneno.eventsecuritycommittee.DashBoardArabic;
import com.belneno.eventsecuritycommittee.DashboardEnglish;
import com.belneno.eventsecuritycommittee.R;
import com.google.gson.JsonObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AboutUsFragment extends Fragment implements Callback<JsonObject> {

    /**
     * Kept as a field because success looks up the text view in it after the request finishes,
     * long after onCreateView has returned.
     */
    View rootView;
    int from, home;
    ServiceHandler serviceHandler;
    ProgressBar progressBar;

    /**
     * Needed for framework re-creation; from and home are then restored from the arguments in
     * onAttach.
     */
    public AboutUsFragment() {

    }

    /**
     * The values go into the fields and also into the arguments, so onAttach can restore them on a
     * fragment the framework re-creates with the no-argument constructor.
     */
    public AboutUsFragment(int from, int home) {
        this.from = from;
        this.home = home;
        Bundle arguments = new Bundle();
        arguments.putInt("from", from);
        arguments.putInt("home", home);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.about_us, container, false);
        // from == 1 uses the English dashboard's static menu and any other value uses the Arabic
        // one; TOUCHMODE_MARGIN lets the menu be dragged open only from the screen edge.
        if (from == 1) {
            DashboardEnglish.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        } else {
            DashBoardArabic.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        }
        // The request is asynchronous, and the result comes back through success or failure on
        // this fragment.
        if (from == 1)
            UILApplication.getService().getAboutsUsEng(this);
        else
            UILApplication.getService().getAboutsUsArb(this);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarLoading);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without arguments the fields keep their current values; on a fresh no-argument instance
        // both are 0, which gives the Arabic action bar with no back button.
        if (getArguments() != null) {
            from = getArguments().getInt("from");
            home = getArguments().getInt("home");
        }
        // The host must be an AppCompatActivity, or this cast throws.
        final AppCompatActivity act = (AppCompatActivity) activity;
        act.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        act.getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        ((LinearLayout) act.findViewById(R.id.layoutActionbar)).setBackgroundColor(ContextCompat.getColor(getContext(),R.color.themeColor));
        // The two languages mirror each other: English puts the menu toggle on the left button and
        // back on the right, and Arabic swaps the two sides.
        if (from == 1) {
            ((ImageView) act.findViewById(R.id.imageViewMenuEnglish)).setVisibility(View.VISIBLE);
            ((TextView) act.findViewById(R.id.textViewActionbarText)).setText("About Us");
            ((TextView) act.findViewById(R.id.textViewActionbarText)).setVisibility(View.VISIBLE);
            ((LinearLayout) act.findViewById(R.id.actionbarLeftButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DashboardEnglish.toggle();
                }
            });
            ((ImageView) act.findViewById(R.id.imageViewMenuEnglishSearch)).setVisibility(View.GONE);
            // Only home == 1 shows a back button; pressing it pops the back-stack entry named
            // "tag" together with every entry above it.
            if (home == 1) {
                ((ImageView) act.findViewById(R.id.imageViewMenuEnglishBack)).setVisibility(View.VISIBLE);
                ((LinearLayout) act.findViewById(R.id.actionbarRightButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentTransaction fr = act.getSupportFragmentManager().beginTransaction();
                        act.getSupportFragmentManager().popBackStack("tag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        fr.commit();
                    }
                });
            }
        } else {
            ((ImageView) act.findViewById(R.id.imageViewMenuArabic)).setVisibility(View.VISIBLE);
            ((TextView) act.findViewById(R.id.textViewActionbarText)).setText("من نحن");
            ((TextView) act.findViewById(R.id.textViewActionbarText)).setVisibility(View.VISIBLE);
            ((LinearLayout) act.findViewById(R.id.actionbarRightButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DashBoardArabic.toggle();
                }
            });
            ((ImageView) act.findViewById(R.id.imageViewMenuArabicSearch)).setVisibility(View.GONE);
            if (home == 1) {
                ((ImageView) act.findViewById(R.id.imageViewMenuArabicBack)).setVisibility(View.VISIBLE);
                ((LinearLayout) act.findViewById(R.id.actionbarLeftButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentTransaction fr = act.getSupportFragmentManager().beginTransaction();
                        act.getSupportFragmentManager().popBackStack("tag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        fr.commit();
                    }
                });
            }
        }

    }

    @Override
    public void failure(RetrofitError error) {
        // The progress bar is hidden for any error, but a dialog is shown only when there is no
        // network; other errors leave the text view empty without a message.
        progressBar.setVisibility(View.GONE);
        if (!CommonClass.isNetworkAvailable(getActivity())) {
            CommonClass.createDialog(getActivity(), "Please check the network connection.");
        }

    }

    @Override
    public void success(JsonObject jsonObject, Response response) {
        // Stays null if parsing throws, so the text view is then given null, which shows no text.
        String resp = null;
        progressBar.setVisibility(View.GONE);
        try {
            JSONObject jobj = new JSONObject(jsonObject.toString());
            // The response must hold a "name" array; only its first element is read, and the text
            // comes from its "English" or "Arabic" key.
            JSONArray jarray = jobj.getJSONArray("name");
            JSONObject obj = jarray.getJSONObject(0);
            if (from == 1)
                resp = obj.getString("English");
            else {
                resp = obj.getString("Arabic");
                byte[] utf8Bytes;
                try {
                    utf8Bytes = resp.getBytes("UTF-8");
                    resp = new String(utf8Bytes, "UTF-8");
                } catch (Exception e) {
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((TextView) rootView.findViewById(R.id.textViewAboutUs)).setText(resp);

    }
}
