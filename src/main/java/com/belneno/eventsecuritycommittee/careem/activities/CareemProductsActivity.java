/*
 * Lists the ride products available at the trip's start point and hands the chosen one to
 * CareemBookingActivity. onCreate reads the event id, language flag and coordinates, and looks up
 * any booking id stored for the event through Globals. It then either shows the static products
 * list or fetches it first. Choosing a row forwards the incoming extras plus the product, event id
 * and booking id, then closes this screen.
 */
package com.belneno.eventsecuritycommittee.careem.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belneno.esc.utils.CommonClass;
import com.belneno.eventsecuritycommittee.R;
import com.belneno.eventsecuritycommittee.careem.adapters.CareemProductsAdapter;
import com.belneno.eventsecuritycommittee.careem.model.CareemProduct;
import com.belneno.eventsecuritycommittee.careem.model.CareemProductsResponse;
import com.belneno.eventsecuritycommittee.careem.rest.CareemRestClient;
import com.belneno.eventsecuritycommittee.careem.utils.Globals;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class CareemProductsActivity extends AppCompatActivity {

	CareemProductsActivity context;

	ListView productsList;
	ProgressBar progressBar;

	/**
	 * The list is static, so it is shared by every instance. BaseLocationActivity.showProducts sets
	 * it before each start: its own list when that was fetched at the start point, otherwise null,
	 * and a null list is fetched here for the start point.
	 */
	public static ArrayList<CareemProduct> products;
	CareemProductsAdapter productsAdapter;
	int from = 1;
	/**
	 * bookingID comes from Globals, not the intent, and is null when nothing is stored for the
	 * event.
	 */
	String eventID = null, bookingID = null;
	double startLat, startLong, endLat, endLong;

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		context = CareemProductsActivity.this;

		if (CommonClass.isTablet(CareemProductsActivity.this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.careem_products);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			eventID = bundle.getString("event_id");
			bookingID = Globals.getCareemBookingID(context, eventID, null);
			// A missing "from" key reads as 0, which selects the _ar strings.
			from = bundle.getInt("from");
			startLat = bundle.getDouble("start_lat");
			startLong = bundle.getDouble("start_long");
			endLat = bundle.getDouble("end_lat");
			endLong = bundle.getDouble("end_long");
		}

		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View view = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);
		actionbar.setCustomView(view);
		Toolbar parent = (Toolbar) view.getParent();
		parent.setContentInsetsAbsolute(0, 0);
		LinearLayout custombackground = ((LinearLayout) findViewById(R.id.layoutActionbar));
		custombackground.setBackgroundColor(Color.parseColor("#ee1d23"));

		TextView textview = ((TextView) findViewById(R.id.textViewActionbarText));
		textview.setVisibility(View.VISIBLE);
		textview.setText(getString(from == 1 ? R.string.careem_choose_type_en : R.string.careem_choose_type_ar));

		ImageView backBtn = ((ImageView) findViewById(R.id.imageViewMenuArabicBack));
		backBtn.setVisibility(View.VISIBLE);

		LinearLayout leftButton = (LinearLayout) findViewById(R.id.actionbarLeftButton);
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
				overridePendingTransition(R.anim.left_to_right1, R.anim.left_to_right2);
			}
		});

		productsList = (ListView) findViewById(R.id.productsList);
		productsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onProductSelected(position);
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);

		// Products are cached statically after the first successful fetch
		if (products == null) {
			fetchProducts();
		} else {
			showProduts();
		}
	}

	public void fetchProducts() {
		progressBar.setVisibility(View.VISIBLE);
		HashMap<String, String> params = new HashMap<>();
		params.put("latitude", String.valueOf(startLat));
		params.put("longitude", String.valueOf(startLong));
		new CareemRestClient().getApiService().getProducts(params).enqueue(new retrofit2.Callback<CareemProductsResponse>() {
			@Override
			public void onResponse(Call<CareemProductsResponse> call, Response<CareemProductsResponse> response) {
				// The response can arrive after the screen has been closed. In that case nothing
				// is shown, and the list is not stored either.
				if (context == null || context.isFinishing()) return;
				progressBar.setVisibility(View.GONE);
				CareemProductsResponse result = response.body();
				if (result != null && !result.hasError()) {
					// Storing the list in the static field lets later instances skip the fetch.
					products = result.products;
					showProduts();
				}
			}

			@Override
			public void onFailure(Call<CareemProductsResponse> call, Throwable t) {
				Log.i("CAREEM_REQUEST", "onFailure: " + t.getMessage());
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	public void showProduts() {
		// The adapter and onProductSelected both read the same static list, so a row position
		// indexes the product shown in that row.
		productsAdapter = new CareemProductsAdapter(context, products, from);
		productsList.setAdapter(productsAdapter);
	}

	public void onProductSelected(int pos) {
		CareemProduct selectedProduct = products.get(pos);
		// Reusing the incoming extras carries start_lat, end_long and from through under the same
		// keys. The event id is re-added as "eventId", the key the booking screen reads.
		Bundle b = getIntent().getExtras();
		b.putSerializable("product", selectedProduct);
		b.putString("eventId", eventID);
		b.putString("booking_id", bookingID);
		Intent intent = new Intent(context, CareemBookingActivity.class);
		intent.putExtras(b);
		startActivity(intent);
		// Finishing here means back on the booking screen skips this list.
		finish();
		overridePendingTransition(R.anim.right_to_left1, R.anim.right_to_left2);
	}

}
