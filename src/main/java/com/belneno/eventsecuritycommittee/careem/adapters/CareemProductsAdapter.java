/*
 * Feeds an AdapterView such as a ListView with ride products: each row shows a product's name,
 * seat capacity, a description and an icon that the shared ImageLoader singleton loads in the
 * background. The from value fixed in the constructor picks both the English or Arabic row layout
 * and the language passed to CareemProduct.getDescription, so the layout and the text always
 * agree.
 */
package com.belneno.eventsecuritycommittee.careem.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.eventsecuritycommittee.R;
import com.belneno.eventsecuritycommittee.careem.model.CareemProduct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CareemProductsAdapter extends BaseAdapter {

    Context context;
    ArrayList<CareemProduct> items;
    LayoutInflater inflater;
    CareemProduct item;
    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;
    /**
     * 1 selects the English layout and descriptions, and any other value selects the Arabic ones;
     * the constructor always overwrites this default.
     */
    int from =1;


    public CareemProductsAdapter(Context context, ArrayList<CareemProduct> items, int from) {
        this.context = context;
        this.items = items;
        this.from = from;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();

        // Images are cached in memory and on disk and rotated according to their EXIF data.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CareemProduct getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list position doubles as the id, so ids shift whenever items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated; a recycled convertView already has this adapter's layout, so
        // its views are simply refilled below.
        if (convertView == null) {
            if (from == 1) {
                convertView = inflater.inflate(R.layout.cell_careem_products_eng, parent, false);
            }
            else {
                convertView = inflater.inflate(R.layout.cell_careem_products_ara, parent, false);
            }

        }
        // item is a field reused on every call, so after binding it holds only the most recently
        // bound row.
        item = getItem(position);
        (( TextView ) convertView.findViewById(R.id.title)).setText(item.display_name);
        (( TextView ) convertView.findViewById(R.id.capacity)).setText(String.valueOf(item.capacity));
        (( TextView ) convertView.findViewById(R.id.description)).setText(String.valueOf(item.getDescription(context,from)));
        // Passing a null listener means load progress and errors are not reported back.
        imageLoader.displayImage(item.image, (( ImageView ) convertView.findViewById(R.id.icon)), imageOptions, null);
        return convertView;
    }

}
