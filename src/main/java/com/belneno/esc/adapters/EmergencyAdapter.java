/*
 * Lists emergency places in a RecyclerView, nearest first. The constructor sorts the given list in
 * place by parsed distance and creates a GPS tracker. onCreateViewHolder inflates an English or
 * Arabic row according to from, and ContactViewHolder looks up the row's text views once.
 * onBindViewHolder fills those views and wires the call, share and navigate buttons for that
 * position. Whether the distance text is shown depends on the tracker's canGetLocation at bind
 * time.
 */
package com.belneno.esc.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belneno.esc.domain.Emergency;
import com.belneno.eventsecuritycommittee.R;
import com.belneno.eventsecuritycommittee.careem.utils.Globals;
import com.belneno.pinggo.gps.GPSTracker;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter to show the Emergency Places near to user.
 */
public class EmergencyAdapter extends RecyclerView.Adapter<EmergencyAdapter.ContactViewHolder> {
    int mRequestCode = 1;
    Context mContext;
    GPSTracker mGpsTracker;
    /**
     * 1 selects emergency_list_item; any other value selects emergency_list_item_arabic.
     */
    int from;
    /**
     * Holds the caller's list, not a copy, so the constructor's sort reorders the caller's list
     * too.
     */
    private List<Emergency> mEmergencyList;

    public EmergencyAdapter(List<Emergency> mEmergencyList, int from, Context mContext) {

        this.mEmergencyList = mEmergencyList;
        this.from = from;
        this.mContext = mContext;
        // Created before the sort; onBindViewHolder queries it each time a row is bound.
        mGpsTracker = new GPSTracker(mContext);
        // sort the list according to the distance from user
        Collections.sort(mEmergencyList, new Comparator<Emergency>() {
            @Override
            public int compare(Emergency place1, Emergency place2) {
                double dist1;
                double dist2;
                // Distances are parsed as numbers, such as "3" or "2.5". A null or empty value
                // counts as the farthest, so places without a distance come last.
                try {
                    // Both NumberFormatException and NullPointerException land in the catch, so a
                    // non-numeric value such as "n/a" also sorts last.
                    dist1 = Double.parseDouble(place1.getDistance());
                } catch (Exception ex) {
                    dist1 = Double.MAX_VALUE;
                }
                try {
                    dist2 = Double.parseDouble(place2.getDistance());
                } catch (Exception ex) {
                    dist2 = Double.MAX_VALUE;
                }

                // Negative when place1 is nearer, so the nearest places come first.
                return Double.compare(dist1, dist2);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mEmergencyList.size();
    }

    /**
     * All three listeners are set on every bind, replacing any that a recycled holder carried.
     * Each button therefore acts on the position i captured here.
     */
    @Override
    public void onBindViewHolder(ContactViewHolder contactViewHolder, final int i) {

        contactViewHolder.mName.setText(mEmergencyList.get(i).getName());
        contactViewHolder.mAddress.setText(mEmergencyList.get(i).getAddress());
        contactViewHolder.mPhoneNumber.setText(mEmergencyList.get(i).getPhone());

        // show the distance only when a location is available,
        // otherwise leave the distance text empty
        if (mGpsTracker.canGetLocation()) {
            String strdistance = mEmergencyList.get(i).getDistance();
            // Example: "3" shows "3 Km". A null or "" value clears the field, so a recycled row
            // shows no stale distance.
            if (strdistance != null && !strdistance.equalsIgnoreCase(""))
                contactViewHolder.mDistance.setText(strdistance + " Km");
            else
                contactViewHolder.mDistance.setText("");
        } else
            contactViewHolder.mDistance.setText("");


        //Click listeners on Call, Share, Navigate buttons
        contactViewHolder.mCallButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // getPhone must be non-null here, since equalsIgnoreCase is called on it; an empty
                // number skips the call.
                if (!mEmergencyList.get(i).getPhone().equalsIgnoreCase(""))
                    Globals.call(mContext, mEmergencyList.get(i).getPhone().trim());
            }
        });


        contactViewHolder.mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text holds name, address and phone on separate lines, then a map link with
                // the trimmed latitude and longitude as its query. getLatitude and getLongitude
                // must be non-null because trim is called on them.
                String info = String.format("%s\n%s\n%s\nhttp://maps.apple.com/?q=%s,%s",
                        mEmergencyList.get(i).getName(),
                        mEmergencyList.get(i).getAddress(),
                        mEmergencyList.get(i).getPhone(),
                        mEmergencyList.get(i).getLatitude().trim(),
                        mEmergencyList.get(i).getLongitude().trim());

                Globals.share(mContext, info, null);
            }
        });


        contactViewHolder.mNavigateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the share link, the coordinates are passed untrimmed.
                Globals.showDirections(mContext, mEmergencyList.get(i).getLatitude(),
                        mEmergencyList.get(i).getLongitude());
            }
        });

    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView;
        // Both layouts must contain every id that ContactViewHolder looks up; otherwise its fields
        // stay null and binding throws.
        if (from == 1)
            itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.emergency_list_item, viewGroup, false);
        else
            itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.emergency_list_item_arabic, viewGroup, false);

        return new ContactViewHolder(itemView);
    }

    /**
     * View holder for the RecyclerView
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder {

        protected TextView mName;
        protected TextView mAddress;
        protected TextView mDistance;
        protected TextView mPhoneNumber;
        protected TextView mCallButton;
        protected TextView mShareButton;
        protected TextView mNavigateButton;

        /**
         * Looks each child up once per inflated row, so binding reuses these references instead of
         * searching the view tree again.
         */
        public ContactViewHolder(View v) {
            super(v);
            mName = (TextView) v.findViewById(R.id.item_emergency_name);
            mAddress = (TextView) v.findViewById(R.id.item_emergency_address);
            mDistance = (TextView) v.findViewById(R.id.item_emergency_distance);
            mPhoneNumber = (TextView) v.findViewById(R.id.item_phoneNumber);
            mCallButton = (TextView) v.findViewById(R.id.item_call_button);
            mShareButton = (TextView) v.findViewById(R.id.item_share_button);
            mNavigateButton = (TextView) v.findViewById(R.id.item_navigate_button);
        }

    }


}
