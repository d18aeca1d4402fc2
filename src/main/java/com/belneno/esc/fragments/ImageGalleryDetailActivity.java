/*
 * Shows the images of one gallery in a grid, fetched from the server with the ID passed in the
 * intent. The FROM extra picks the title language, with 1, also the default, for English and any
 * other value for Arabic. success builds the thumbnail list for the grid's adapter and, in the
 * same order, the URL list held statically in GalleryViewPagerActivity. A tap starts that activity
 * with the tapped position and the same FROM value. The column count follows orientation, 2 in
 * portrait and 4 otherwise.
 */
package com.belneno.esc.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belneno.esc.adapters.ImageGalleryDetailAdapter;
import com.belneno.esc.utils.CommonClass;
import com.belneno.esc.utils.UILApplication;
import com.belneno.esc.viewpager.GalleryViewPagerActivity;
import com.belneno.eventsecuritycommittee.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ImageGalleryDetailActivity extends AppCompatActivity implements Callback<JsonObject> {

	GridView galleryGrid;
	/**
	 * Grid rows, each a map with one entry under THUMBIMG; never cleared, so each reply appends to
	 * it.
	 */
	ArrayList<HashMap<String, String>> imageList = new ArrayList<HashMap<String,String>>();
	/**
	 * Captured at construction, and used for the network check and the dialog in failure.
	 */
	Context context=ImageGalleryDetailActivity.this;
	ProgressBar Loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tablets may rotate freely; phones are locked to portrait.
		if(CommonClass.isTablet(this)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);			
		}else{			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Called before super.onCreate, so the slide-in animation applies to this activity's
		// entry.
		overridePendingTransition(R.anim.right_to_left1, R.anim.right_to_left2);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_gallery_fragment);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View view = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);
		getSupportActionBar().setCustomView(view);
		((Toolbar)view.getParent()).setContentInsetsAbsolute(0, 0);
		// A missing FROM extra counts as 1, so the English title is the default.
		if(getIntent().getIntExtra("FROM", 1)==1){
			((TextView)findViewById(R.id.textViewActionbarText)).setText("Images");
			((TextView) findViewById(R.id.textViewActionbarText)).setVisibility(View.VISIBLE);
		}else{
			((TextView)findViewById(R.id.textViewActionbarText)).setText("صور");
			((TextView)findViewById(R.id.textViewActionbarText)).setVisibility(View.VISIBLE);
		}
		((ImageView)findViewById(R.id.imageViewMenuArabicBack)).setVisibility(View.VISIBLE);
		((LinearLayout)findViewById(R.id.actionbarLeftButton)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_to_right1, R.anim.left_to_right2);
			}
		});
		Loading = (ProgressBar) findViewById(R.id.progressBarLoading);
		galleryGrid = (GridView) findViewById(R.id.gridViewImageGallery);
		Loading.setVisibility(View.VISIBLE);
		// Column count at start; onConfigurationChanged keeps it in step when the activity gets
		// the change without being recreated.
		if(this.getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_PORTRAIT) {
			galleryGrid.setNumColumns(2);
		}else {
			galleryGrid.setNumColumns(4);
		}
		// The reply comes back to success or failure on this activity.
		UILApplication.getService().getGalleryDeati(getIntent().getStringExtra("ID"), this);
	}
	
	@Override
	public void failure(RetrofitError error) {
		Loading.setVisibility(View.GONE);
		if (!CommonClass.isNetworkAvailable(context)) {
			CommonClass.createDialog(context,  "Please check the network connection.");
		}		
	}

	@Override
	public void success(JsonObject result, Response response) {
		Loading.setVisibility(View.GONE);
		try {
			JSONObject jb;
			JSONArray ab;
			// Replaced with a new list on each reply, so it holds only this gallery's URLs.
			GalleryViewPagerActivity.imagList=new ArrayList<String>();
			try {
				jb=new JSONObject(result.toString());
				// Entries sit under the key name; each gimage value is joined to the IMG_URL2
				// prefix.
				ab=jb.getJSONArray("name");
				for (int i=0; i<ab.length(); i++) {
					JSONObject json=ab.getJSONObject(i);
					HashMap<String, String> hashMapImage = new HashMap<String, String>();
					// Added in the same step as the grid row, so position i in the grid and in
					// this list name the same URL.
					GalleryViewPagerActivity.imagList.add(CommonClass.IMG_URL2+json.getString("gimage"));
					hashMapImage.put("THUMBIMG", CommonClass.IMG_URL2+json.getString("gimage"));
					imageList.add(hashMapImage);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ImageGalleryDetailAdapter itemsAdapter = new ImageGalleryDetailAdapter(imageList, getApplicationContext());
		    galleryGrid.setAdapter(itemsAdapter);
			// Only the position and language are passed on; the pager gets its URLs from the
			// static list above.
			galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					Intent intent = new Intent(getApplicationContext(), GalleryViewPagerActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("FROM", getIntent().getIntExtra("FROM", 1));
					startActivity(intent);
				}
			});
		} catch (Exception e) {
			
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);

	    // Orientations other than portrait and landscape leave the column count as it is.
	    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	    	galleryGrid.setNumColumns(2);
	    } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	galleryGrid.setNumColumns(4);
	    }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		overridePendingTransition(R.anim.right_to_left2, R.anim.right_to_left1);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right1, R.anim.left_to_right2);
	}

}
