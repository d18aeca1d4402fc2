/*
 * Shows a contact form in either an English or an Arabic layout and, once every field passes
 * validation, hands a prefilled mailto intent to an email app. onAttach runs before onCreateView,
 * so it restores the language flag `from` and the `home` flag from the arguments before the layout
 * is chosen. onAttach also rebuilds the host activity's custom action bar: a title, a button that
 * toggles the dashboard menu and, when `home` is 1, a back button that pops the back stack. The
 * form's scroll view gets side margins of one seventh of the screen width in landscape. This is
 * set in onCreateView and set again in onConfigurationChanged. The nested SendMailTask sends a
 * message through GMail on a background thread and shows a progress dialog while it runs.
 */
package com.belneno.esc.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belneno.esc.Gmail.GMail;
import com.belneno.esc.utils.CommonClass;
import com.belneno.eventsecuritycommittee.DashBoardArabic;
import com.belneno.eventsecuritycommittee.DashboardEnglish;
import com.belneno.eventsecuritycommittee.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactUsFragment extends Fragment {
    View rootView;
    EditText Name , Email,Mobile,Subject,Message;
    Button Submit;
    /**
     * A value of 1 selects the English layout, action bar and dashboard, and any other value
     * selects the Arabic ones.
     */
    int from;
    /**
     * A value of 1 adds a back control to the action bar that pops the fragment's back stack
     * entry.
     */
    int home;
    ScrollView scrollViewContactUs;
    /**
     * With this constructor both flags stay 0 until onAttach reads the arguments, so without
     * arguments the Arabic branches are taken.
     */
    public ContactUsFragment() {}

    /**
     * The flags go into the arguments as well as the fields so that onAttach can restore them
     * after the system re-creates the fragment through the no-argument constructor.
     */
    public ContactUsFragment(int from,int home) {
        this.from=from;
        this.home=home;
        Bundle arguments = new Bundle();
        arguments.putInt("from", from);
        arguments.putInt("home", home);
        setArguments(arguments);
    }

    /**
     * Only the length is checked, and 6 to 13 characters inclusive pass. For example "12345" fails
     * and the 10-character "0501234567" passes, and letters are not rejected.
     */
    private boolean isValidMobile(String phone) {
        boolean check=false;
        if(phone.length() < 6 || phone.length() > 13)
        {
            check = false;
        } else {
            check = true;
        }
        return check;
    }
    private boolean isValidMail(String email) {
        String EMAIL_STRING = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_STRING);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(from==1)
        {
            rootView = inflater.inflate(R.layout.contact_us_eng, container, false);
        }
        else
        {
            rootView = inflater.inflate(R.layout.contact_us_arb, container, false);
        }


        // The touch mode is set on the dashboard that matches the language.
        if(from==1) {
            DashboardEnglish.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        }
        else
        {
            DashBoardArabic.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        }

        Name = (EditText) rootView.findViewById(R.id.EditTextContactusName);
        Email = (EditText) rootView.findViewById(R.id.EditTextContactUsEmail);
        Mobile = (EditText) rootView.findViewById(R.id.EditTextContactUsMobile);
        Subject = (EditText) rootView.findViewById(R.id.EditTextContactUsSubject);
        Message = (EditText) rootView.findViewById(R.id.editTextContactUsMessage);

        scrollViewContactUs=(ScrollView) rootView.findViewById(R.id.scrollViewContactUs);

        // In landscape each side gets screenWidth / 7. A 1400 px wide screen gives 200 px on each
        // side, leaving 1000 px for the form, while portrait gets no margins.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            {
                lp.setMargins(0, 0, 0, 0);
                scrollViewContactUs.setLayoutParams(lp);
            }

        } else {
            {
                lp.setMargins(screenWidth / 7, 0, screenWidth / 7, 0);
                scrollViewContactUs.setLayoutParams(lp);
            }
        }

        Submit = (Button) rootView.findViewById(R.id.buttonContactUsSubmit);
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in this order and stop at the first failure, so each tap shows at
                // most one dialog. Name, subject and message only need to be non-empty, so
                // whitespace alone passes.
                if(Name.getText().toString().equals("")){
                    CommonClass.createDialog(getActivity(), "Enter your name.");
                }
                else if(!isValidMail(Email.getText().toString())) {
                    CommonClass.createDialog(getActivity(), "Enter a valid E-mail.");

                }
               else if(!isValidMobile(Mobile.getText().toString()))
                {
                    CommonClass.createDialog(getActivity(), "Enter a valid phone number.");

                }
                else if(Subject.getText().toString().equals("")) {
                    CommonClass.createDialog(getActivity(), "Enter subject.");

                }
                else if(Message.getText().toString().equals("")) {
                    CommonClass.createDialog(getActivity(), "Enter message.");

                }
                else {
                    // The body is built as HTML, and Html.fromHtml(...).toString() then turns it
                    // into plain text with lines like "Name: value".
                    String s = "<b>Name: </b>" + Name.getText().toString() + "<br/>";
                    s += "<b>Email: </b>" + Email.getText().toString() + "<br/>";
                    s += "<b>Mobile: </b>" + Mobile.getText().toString() + "<br/>";
                    s += "<b>Subject: </b>" + Subject.getText().toString() + "<br/>";
                    s += "<b>Message: </b>" + Message.getText().toString() + "<br/>";
                    String msgbody = Html.fromHtml(s).toString();
                    // Subject and body are URI-encoded so that spaces, & and line breaks survive
                    // inside the mailto query string.
                    String uriText =
                            "mailto:" + "contact@mail.example" +
                                    "?subject=" + Uri.encode("ESC Android Feedback") +
                                    "&body=" + Uri.encode(msgbody);
                    Uri uri = Uri.parse(uriText);

                    // An ACTION_SENDTO intent with a mailto URI goes to email apps. If no app can
                    // take it, the exception is caught and only logged, so the user sees no
                    // message.
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.setData(uri);
                    try {
                        startActivity(sendIntent);
                    }

                    catch (ActivityNotFoundException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Sends mail without blocking the UI thread. execute must get five arguments in this order:
     * string, string, List, string, string, which are passed straight to the GMail constructor. A
     * progress dialog is shown before the work starts and dismissed once the result comes back.
     */
    public class SendMailTask extends AsyncTask<Object, Object, Object> {

        private ProgressDialog statusDialog;
        private Activity sendMailActivity;

        public SendMailTask(Activity activity) {
            sendMailActivity = activity;

        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
            statusDialog = new ProgressDialog(sendMailActivity);
            statusDialog.setMessage("Getting ready...");
            statusDialog.setIndeterminate(false);
            statusDialog.setCancelable(false);
            statusDialog.show();

        }

        @Override
        protected Object doInBackground(Object... args) {
            try {
                Log.i("SendMailTask", "About to instantiate GMail...");
                // Each publishProgress call hands its text to onProgressUpdate on the UI thread.
                publishProgress("Processing input....");
                GMail androidEmail = new GMail(args[0].toString(),
                        args[1].toString(), (List) args[2], args[3].toString(),
                        args[4].toString());
                publishProgress("Preparing mail message....");
                androidEmail.createEmailMessage();
                publishProgress("Sending email....");
                androidEmail.sendEmail();
                publishProgress("Email Sent.");
                Log.i("SendMailTask", "Mail Sent.");
            } catch (Exception e) {
                publishProgress(e.getMessage());
                Log.e("SendMailTask", e.getMessage(), e);
                // Any failure in building or sending is returned rather than thrown, so
                // onPostExecute can tell success from failure.
                return e;
            }
            return null;
        }

        // result is the exception that stopped the mail, or null once it was sent.
        @Override
        public void onPostExecute(Object result) {
            statusDialog.dismiss();
            CommonClass.createDialog(sendMailActivity, result == null ? "E-mail sent successfully" : "E-mail could not be sent.");
        }

    }
    /**
     * Android calls this only when the host activity handles the configuration change itself
     * instead of being re-created. It applies the same margins as onCreateView. An orientation
     * that is neither portrait nor landscape leaves the layout as it is.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

                lp.setMargins(0, 0, 0, 0);
                scrollViewContactUs.setLayoutParams(lp);

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                lp.setMargins(screenWidth / 7, 0, screenWidth / 7, 0);
                scrollViewContactUs.setLayoutParams(lp);


        }
    }
/**
 * Runs before onCreateView, so the flags restored here decide which layout is inflated. The cast
 * below needs the host to be an AppCompatActivity with a support action bar.
 */
@Override
public void onAttach(Activity activity)
{
    super.onAttach(activity);
    if (getArguments() != null) {
        from = getArguments().getInt("from");
        home = getArguments().getInt("home");
    }

    final AppCompatActivity act=(AppCompatActivity) activity;
    // Passing DISPLAY_SHOW_CUSTOM alone clears the other display options, so the custom layout set
    // next supplies the whole bar.
    act.getSupportActionBar().setDisplayOptions(act.getSupportActionBar().DISPLAY_SHOW_CUSTOM);
    act.getSupportActionBar().setCustomView(R.layout.custom_actionbar);
    // The custom view belongs to the activity's view hierarchy, so its children are looked up
    // through the activity and not through rootView.
    LinearLayout layout = (LinearLayout) act.findViewById(R.id.layoutActionbar);
    layout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.themeColor));
    if(from==1) {

        // In English the back icon starts hidden and the menu icon is shown, and the left button
        // toggles the English dashboard's menu.
        ImageView imgunslide = (ImageView) act.findViewById(R.id.imageViewMenuEnglishBack);
        imgunslide.setVisibility(View.GONE);
        ImageView imgslide = (ImageView) act.findViewById(R.id.imageViewMenuEnglish);
        imgslide.setVisibility(View.VISIBLE);

        TextView textViewActionbarText = (TextView) act.findViewById(R.id.textViewActionbarText);
        textViewActionbarText.setText("Contact Us");
        textViewActionbarText.setVisibility(View.VISIBLE);

        LinearLayout left = (LinearLayout) act.findViewById(R.id.actionbarLeftButton);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DashboardEnglish.toggle();

            }
        });

        ImageView search = (ImageView) act.findViewById(R.id.imageViewMenuEnglishSearch);
        search.setVisibility(View.GONE);


        // When home is 1, the back icon appears and the right button pops the back stack entry
        // named "tag" together with every entry above it.
        if(home==1) {

            ImageView imgBack = (ImageView) act.findViewById(R.id.imageViewMenuEnglishBack);
            imgBack.setVisibility(View.VISIBLE);



            LinearLayout right = (LinearLayout) act.findViewById(R.id.actionbarRightButton);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    FragmentManager fm = act.getSupportFragmentManager();
                    final FragmentTransaction ft = fm.beginTransaction();
                    act.getSupportFragmentManager().popBackStack("tag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    ft.commit();

                }
            });

        }
    }
    else
    {
        // Arabic action bar is mirrored: menu on the right, back on the left
        ImageView imgunslide = (ImageView) act.findViewById(R.id.imageViewMenuArabicBack);
        imgunslide.setVisibility(View.GONE);
        ImageView imgslide = (ImageView) act.findViewById(R.id.imageViewMenuArabic);
        imgslide.setVisibility(View.VISIBLE);

        TextView textViewActionbarText = (TextView) act.findViewById(R.id.textViewActionbarText);
        textViewActionbarText.setText("الاتصال بنا");
        textViewActionbarText.setVisibility(View.VISIBLE);

        // In Arabic the right button toggles the Arabic dashboard's menu.
        LinearLayout right = (LinearLayout) act.findViewById(R.id.actionbarRightButton);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DashBoardArabic.toggle();

            }
        });

        ImageView search = (ImageView) act.findViewById(R.id.imageViewMenuArabicSearch);
        search.setVisibility(View.GONE);
       // When home is 1, the left button pops the back stack entry named "tag" and every entry
       // above it.
       if(home==1) {

            ImageView imgBack = (ImageView) act.findViewById(R.id.imageViewMenuArabicBack);
            imgBack.setVisibility(View.VISIBLE);



            LinearLayout left = (LinearLayout) act.findViewById(R.id.actionbarLeftButton);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    FragmentManager fm = act.getSupportFragmentManager();
                    final FragmentTransaction ft = fm.beginTransaction();
                    act.getSupportFragmentManager().popBackStack("tag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    ft.commit();

                }
            });
        }




    }

}
}
