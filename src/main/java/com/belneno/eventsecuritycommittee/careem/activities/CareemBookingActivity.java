/*
 * Shows one ride product, collects the rider's name, email and mobile, and books or cancels a ride
 * through the service returned by CareemRestClient. onCreate reads the product, trip coordinates,
 * event id and any existing booking id from the intent, picks the layout, and wires the views. It
 * then starts two detail requests whose callbacks fill in ETA, duration, distance and price. Three
 * text watchers keep name, email and mobile either valid or null, and the book button works only
 * while all three are set. A successful booking stores its id per event through Globals and
 * switches to the booked view; a cancel answered with 204 clears that id and returns to the form.
 */
package com.belneno.eventsecuritycommittee.careem.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belneno.esc.utils.CommonClass;
import com.belneno.eventsecuritycommittee.R;
import com.belneno.eventsecuritycommittee.careem.model.CareemBookingRequest;
import com.belneno.eventsecuritycommittee.careem.model.CareemBookingResponse;
import com.belneno.eventsecuritycommittee.careem.model.CareemCustomerDetails;
import com.belneno.eventsecuritycommittee.careem.model.CareemETAResponse;
import com.belneno.eventsecuritycommittee.careem.model.CareemLocationDetails;
import com.belneno.eventsecuritycommittee.careem.model.CareemProduct;
import com.belneno.eventsecuritycommittee.careem.model.CareemProductETA;
import com.belneno.eventsecuritycommittee.careem.model.CareemProductEstimateResponse;
import com.belneno.eventsecuritycommittee.careem.rest.CareemAPIService;
import com.belneno.eventsecuritycommittee.careem.rest.CareemRestClient;
import com.belneno.eventsecuritycommittee.careem.utils.Globals;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class CareemBookingActivity extends AppCompatActivity {

	/**
	 * Holds this activity so that callbacks and anonymous listeners, where this means the
	 * listener, can pass it to Globals and the dialog builder.
	 */
	CareemBookingActivity context;

	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;
	TextView title, capacity, eta, duration, distance, price, cancelBooking;
	ImageView image;
	CareemProduct product;
	LinearLayout bookedLayout, formLayout;
	TextView bookingId, book;
	EditText nameField, emailField, mobileField;

	/**
	 * A value of 1 picks the _eng layout and _en strings, and any other value picks the _ar ones.
	 * The default of 1 holds only when there are no extras; with extras, a missing "from" key
	 * reads as 0.
	 */
	int from = 1;
	/**
	 * A non-null bookingIdValue means a booking exists: it selects the booked view in onCreate and
	 * is the id sent by cancelBooking.
	 */
	String eventId = null, bookingIdValue = null;
	/**
	 * Each stays null until its field holds valid text, so updateBookButton only has to test for
	 * null.
	 */
	String name = null, email = null, mobile = null;
	double startLat, startLong, endLat, endLong;

	ProgressBar progressBar;

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		context = CareemBookingActivity.this;

		if (CommonClass.isTablet(CareemBookingActivity.this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Extras are read before super.onCreate and setContentView because from chooses the
		// layout. The "product" extra is required, since product is used without a null check for
		// the title, the image and every request.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			product = (CareemProduct) getIntent().getSerializableExtra("product");
			eventId = bundle.getString("eventId");
			bookingIdValue = bundle.getString("booking_id");
			from = bundle.getInt("from");
			startLat = bundle.getDouble("start_lat");
			startLong = bundle.getDouble("start_long");
			endLat = bundle.getDouble("end_lat");
			endLong = bundle.getDouble("end_long");
		}

		super.onCreate(savedInstanceState);
		setContentView(from == 1 ? R.layout.book_careem_eng : R.layout.book_careem_ar);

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
		textview.setText(product.display_name);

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

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		imageLoader = ImageLoader.getInstance();
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.noimage).showImageForEmptyUri(R.drawable.noimage).
				showImageOnFail(R.drawable.noimage).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();

		imageLoader.displayImage(product.image, (ImageView) findViewById(R.id.icon), imageOptions, null);

		title = (TextView) findViewById(R.id.title);
		title.setText(product.display_name);
		capacity = (TextView) findViewById(R.id.capacity);
		capacity.setText(String.valueOf(product.capacity));
		eta = (TextView) findViewById(R.id.eta);
		// ETA, duration, distance and price show 0 until the detail requests answer, and they stay
		// 0 if a request fails or returns an error.
		eta.setText(String.valueOf(0));
		duration = (TextView) findViewById(R.id.duration);
		duration.setText(String.valueOf(0));
		distance = (TextView) findViewById(R.id.distance);
		distance.setText(String.valueOf(0));
		price = (TextView) findViewById(R.id.price);
		price.setText(String.valueOf(0));
		bookingId = (TextView) findViewById(R.id.bookingID);
		cancelBooking = (TextView) findViewById(R.id.cancelBooking);
		// Cancel is usable from the start, because it sits in bookedLayout, which is visible only
		// once a booking id exists.
		enableButton(cancelBooking, cancelClickListener);

		bookedLayout = (LinearLayout) findViewById(R.id.bookedLayout);
		bookedLayout.setVisibility(View.GONE);

		formLayout = (LinearLayout) findViewById(R.id.formLayout);
		formLayout.setVisibility(View.VISIBLE);

		nameField = (EditText) findViewById(R.id.nameField);
		nameField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence s, int i, int i1, int i2) {
				// Trimming makes a name of only spaces count as empty, so it becomes null and the
				// book button is disabled.
				name = s.toString().trim();
				if (name.isEmpty()) {
					name = null;
				}
				updateBookButton();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		emailField = (EditText) findViewById(R.id.emailField);
		emailField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				email = s.toString().trim();
				// Invalid text resets email to null, so editing a valid address into an invalid
				// one disables the button again.
				if (!isValidEmail(email)) {
					email = null;
				}
				updateBookButton();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		mobileField = (EditText) findViewById(R.id.mobileField);
		mobileField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mobile = s.toString().trim();
				// The trimmed text is checked, so leading or trailing spaces are ignored, but
				// spaces inside the number make it fail.
				if (!isValidMobile(mobile)) {
					mobile = null;
				}
				updateBookButton();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		book = (TextView) findViewById(R.id.book);
		// The button starts disabled, and only updateBookButton, once all three fields are valid,
		// attaches the book listener.
		disableButton(book);

		// Details are fetched in both modes, so the booked view also shows ETA and price.
		fetchProductDetails();

		// An id stored for this event opens the screen in the booked state, with the form hidden.
		if (bookingIdValue != null) {
			bookingId.setText(bookingIdValue);
			bookedLayout.setVisibility(View.VISIBLE);
			formLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The window token belongs to the whole window, so passing nameField hides the keyboard
		// whichever field has focus.
		hideSoftwareKeyboard(nameField);
	}

	public boolean isValidEmail(String target) {
		return (target != null && !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
	}

	// Accepts local (05xxxxxxxx) or international (9715xxxxxxxx) mobile numbers
	public boolean isValidMobile(String target) {
		// matches() needs the whole string to fit. For example, "0501234567" (05 plus eight
		// digits) passes, while "+971501234567" and "050 123 4567" fail. The patterns are compiled
		// again on every keystroke.
		boolean result = Pattern.compile("(05)[\\d]{8}").matcher(target).matches();
		if (!result) {
			// Tried only when the local form fails. For example, "971501234567" (9715 plus eight
			// digits) passes.
			result = Pattern.compile("(9715)[\\d]{8}").matcher(target).matches();
		}
		return result;
	}

	public void updateBookButton() {
		if (name != null && email != null && mobile != null) {
			enableButton(book, bookClickListener);
		} else {
			disableButton(book);
		}
	}

	public void disableButton(TextView btn) {
		// Removing the listener is what stops taps from acting. The alpha only shows the disabled
		// state.
		btn.setAlpha(0.5f);
		btn.setOnClickListener(null);
	}

	public void enableButton(TextView btn, View.OnClickListener onClickListener) {
		btn.setAlpha(1.0f);
		btn.setOnClickListener(onClickListener);
	}

	/**
	 * The listener is kept in a field so enableButton can attach the same instance again after
	 * each disableButton.
	 */
	View.OnClickListener bookClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideSoftwareKeyboard(nameField);
			createBooking();
		}
	};

	View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			cancelBooking();
		}
	};

	/**
	 * Counts the detail requests that have finished. It is reset at the start of each
	 * fetchProductDetails, and updateProgressBar hides the bar when it reaches 2.
	 */
	int apisCount = 0;

	public void fetchProductDetails() {
		progressBar.setVisibility(View.VISIBLE);

		apisCount = 0;

		CareemAPIService apiService = new CareemRestClient().getApiService();

		HashMap<String, String> params = new HashMap<>();
		// Coordinates are sent as the decimal text of String.valueOf(double), for example 25.2
		// becomes "25.2".
		params.put("start_latitude", String.valueOf(startLat));
		params.put("start_longitude", String.valueOf(startLong));
		params.put("product_id", String.valueOf(product.product_id));

		apiService.getETA(params).enqueue(new retrofit2.Callback<CareemETAResponse>() {
			@Override
			public void onResponse(Call<CareemETAResponse> call, Response<CareemETAResponse> response) {
				// Counted first in every callback, whether the call succeeded or failed, so the
				// count still reaches 2 when one request errors.
				updateProgressBar();
				CareemETAResponse result = response.body();
				if (result != null && !result.hasError()) {
					// Only the first entry of times is used. An empty or missing list leaves the
					// ETA at 0.
					CareemProductETA etaObj = (result.times != null && result.times.size() > 0) ? result.times.get(0) : null;
					// Example: an eta of 125 gives 125/60 = 2 plus 1 for the remainder 5, so 3. An
					// eta of 120 gives exactly 2.
					if (etaObj != null) {
						// seconds rounded up to whole minutes
						eta.setText(String.valueOf((etaObj.eta / 60) + (etaObj.eta % 60 != 0 ? 1 : 0)));
					}
				}
			}

			@Override
			public void onFailure(Call<CareemETAResponse> call, Throwable t) {
				updateProgressBar();
				Log.i("CAREEM_REQUEST", "onFailure: " + t.getMessage());
			}
		});

		params = new HashMap<>();
		params.put("start_latitude", String.valueOf(startLat));
		params.put("start_longitude", String.valueOf(startLong));
		params.put("end_latitude", String.valueOf(endLat));
		params.put("end_longitude", String.valueOf(endLong));
		params.put("booking_type", "NOW");
		params.put("product_id", String.valueOf(product.product_id));
		params.put("pickup_time", String.valueOf(0));

		apiService.getEstimatedPrice(params).enqueue(new retrofit2.Callback<CareemProductEstimateResponse>() {
			@Override
			public void onResponse(Call<CareemProductEstimateResponse> call, Response<CareemProductEstimateResponse> response) {
				updateProgressBar();
				CareemProductEstimateResponse result = response.body();
				if (result != null && !result.hasError()) {
					// Duration is rounded up to whole minutes the same way. For example, 600 shows
					// 10 and 601 shows 11.
					duration.setText(String.valueOf((result.duration / 60) + (result.duration % 60 == 0 ? 0 : 1)));
					distance.setText(String.valueOf(result.distance));
					// The estimate is shown as the server's text, with no formatting.
					price.setText(result.estimate);
				}
				Log.i("CAREEM_REQUEST", "onResponse");
			}

			@Override
			public void onFailure(Call<CareemProductEstimateResponse> call, Throwable t) {
				updateProgressBar();
				Log.i("CAREEM_REQUEST", "onFailure: " + t.getMessage());
			}
		});
	}

	public void createBooking() {
		// The button is disabled while the request is in flight so repeated taps cannot send
		// duplicate bookings. Both callbacks enable it again.
		disableButton(book);
		progressBar.setVisibility(View.VISIBLE);

		CareemBookingRequest requestData = new CareemBookingRequest();
		requestData.product_id = product.product_id;
		requestData.pickup_details = new CareemLocationDetails();
		requestData.pickup_details.latitude = startLat;
		requestData.pickup_details.longitude = startLong;
		requestData.pickup_details.nickname = "From";
		requestData.dropoff_details = new CareemLocationDetails();
		requestData.dropoff_details.latitude = endLat;
		requestData.dropoff_details.longitude = endLong;
		requestData.dropoff_details.nickname = "To";
		requestData.customer_details = new CareemCustomerDetails();
		// The mobile number also serves as the customer uuid.
		requestData.customer_details.uuid = mobile;
		requestData.customer_details.name = name;
		requestData.customer_details.email = email;
		requestData.customer_details.phone_number = mobile;
		requestData.customer_details.surge_confirmation_id = "";
		requestData.driver_notes = "";
		requestData.booking_type = "NOW";
		// An immediate booking, with the same booking_type and pickup_time that the price estimate
		// was requested with.
		requestData.pickup_time = 0;
		requestData.promo_code = "";

		new CareemRestClient().getApiService().createBooking(requestData).enqueue(new retrofit2.Callback<CareemBookingResponse>() {
			@Override
			public void onResponse(Call<CareemBookingResponse> call, Response<CareemBookingResponse> response) {
				// The button is enabled again even on an error response, and the form then stays
				// visible so the user can retry.
				enableButton(book, bookClickListener);
				progressBar.setVisibility(View.GONE);
				CareemBookingResponse result = response.body();
				if (result != null && !result.hasError()) {
					bookingId.setText(result.booking_id);
					bookedLayout.setVisibility(View.VISIBLE);
					formLayout.setVisibility(View.GONE);
					// Stores the id under this event. CareemProductsActivity reads it back through
					// Globals.getCareemBookingID and passes it as "booking_id", so reopening shows
					// the booked state.
					Globals.setCareemBookingID(context, eventId, result.booking_id);
					// Set before onBookingDone because the dialog message reads bookingIdValue.
					bookingIdValue = result.booking_id;
					onBookingDone();
				}
				Log.i("CAREEM_REQUEST", "onResponse");
			}

			@Override
			public void onFailure(Call<CareemBookingResponse> call, Throwable t) {
				enableButton(book, bookClickListener);
				progressBar.setVisibility(View.GONE);
				Log.i("CAREEM_REQUEST", "onFailure: " + t.getMessage());
			}
		});
	}

	public void cancelBooking() {
		// The button is disabled during the request to prevent a second cancel. Both callbacks
		// enable it again.
		disableButton(cancelBooking);
		progressBar.setVisibility(View.VISIBLE);
		new CareemRestClient().getApiService().cancelBooking(bookingIdValue).enqueue(new retrofit2.Callback<Void>() {
			@Override
			public void onResponse(Call<Void> call, Response<Void> response) {
				enableButton(cancelBooking, cancelClickListener);
				progressBar.setVisibility(View.GONE);
				// Only status 204 counts as cancelled. Any other code, including other 2xx codes,
				// keeps the booking, its id and the booked view.
				boolean success = (response.code() == 204);
				if (success) {
					formLayout.setVisibility(View.VISIBLE);
					bookedLayout.setVisibility(View.GONE);
					bookingIdValue = null;
					// Clears the stored id so that the next visit for this event opens on the
					// form.
					Globals.setCareemBookingID(context, eventId, null);
				}
			}

			@Override
			public void onFailure(Call<Void> call, Throwable t) {
				enableButton(cancelBooking, cancelClickListener);
				progressBar.setVisibility(View.GONE);
				Log.i("CAREEM_REQUEST", "onFailure: " + t.getMessage());
			}
		});
	}

	// Hides the progress bar once both detail requests have finished
	public void updateProgressBar() {
		// Example: the ETA call answers (count 1), then the estimate call fails (count 2), and the
		// bar hides.
		apisCount++;
		if (apisCount == 2) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void hideSoftwareKeyboard(EditText field) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
	}

	public void onBookingDone() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// The message is the localized text, a blank line, then the localized label, a space and
		// the booking id.
		alertDialogBuilder.setMessage(String.format("%s\n\n%s %s",
				getString(from == 1 ? R.string.careem_booking_dialog_message_en : R.string.careem_booking_dialog_message_ar),
				getString(from == 1 ? R.string.careem_booking_id_en : R.string.careem_booking_id_ar),
				bookingIdValue));

		alertDialogBuilder.setNeutralButton(getString(from == 1 ? R.string.careem_booking_dialog_ok_en : R.string.careem_booking_dialog_ok_ar),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		alertDialogBuilder.show();
	}

}
