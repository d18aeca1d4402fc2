/*
 * Shows one event's details from the extras of its starting intent, picking the _eng or _arb
 * layout by the FROM extra, and wires buttons for sharing, parking, map, calendar, a gallery and a
 * ride request. Location fixes come from BaseLocationActivity through locationReceived and are
 * kept in a field that the ride button reads. Sharing runs an AsyncTask that downloads the
 * thumbnail, stores it in MediaStore and then shows a two-button share dialog; the task and its
 * progress dialog are held in fields so onDestroy can stop them. The slider, the gallery screen
 * and the adapter all share one list of image URLs built in onCreate.
 */
package com.belneno.esc.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.belneno.esc.utils.CommonClass;
import com.belneno.eventsecuritycommittee.BaseLocationActivity;
import com.belneno.eventsecuritycommittee.ImageSlideActivity;
import com.belneno.eventsecuritycommittee.R;
import com.belneno.eventsecuritycommittee.careem.utils.Globals;
import com.belneno.pinggo.gps.LocationUtils;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Configures the location behaviour of BaseLocationActivity through the three overrides at the end
 * and receives fixes in locationReceived.
 */
public class EventDetailFragment extends BaseLocationActivity {

	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	private static final int REQUEST_PERMISSION = 7;
	/**
	 * Held so the anonymous click listeners can build intents without qualifying
	 * EventDetailFragment.this.
	 */
	Activity context = this;
	/**
	 * Each of these strings is filled once in onCreate from the intent extra of the same name; a
	 * missing extra leaves the field null.
	 */
	String ID, TITLE, DATE, LOCATION, DESCRIPTION, LATITUDE, LONGITUDE,
			CATEGORY, CATSELECT, AUDISELECT, VENUESELECT, TITLESELECT,
			DESCRIPTIONSELECT, DUSELECT, MDATE, LOCATION_SELECT;
	String DURATION, VENUE, AUDIENCE, THUMBIMG, SHARELINK, WEBLINK, FACILITY,
			IMAGES;
	DisplayImageOptions imageOptions;
	ImageLoader imageLoader;
	AutoScrollViewPager mImageSlidePager;

	/**
	 * Value 1, which is also the default, selects the _eng layout and the English share labels;
	 * any other value selects the _arb layout and the alternate labels. It is also forwarded to
	 * the parking screen, the map screen and the ride request.
	 */
	int from;
	Button mTouristButton;

	/**
	 * Replaced in onCreate by a fresh list; that same instance is then shared with the pager
	 * adapter and handed to ImageSlideActivity.
	 */
	List<String> mImageUrlArray = new ArrayList<String>();
	/**
	 * Created in the share task's onPreExecute and dismissed in onPostExecute or onDestroy,
	 * whichever comes first.
	 */
	private ProgressDialog statusDialog;
	/**
	 * Each share tap creates a new task and overwrites this field, so onDestroy can cancel only
	 * the most recent one.
	 */
	private AsyncTask<Void, Void, Void> shareTask;

	// Facebook interface.
	private UiLifecycleHelper uiHelper;

	/**
	 * Stops the slider while hidden; onResume restarts it, and both rely on onCreate having
	 * assigned mImageSlidePager.
	 */
	public void onPause() {
		super.onPause();
		mImageSlidePager.stopAutoScroll();
	}

	protected void onResume() {
		super.onResume();
		mImageSlidePager.startAutoScroll();
	}

	/**
	 * Stays null until the first fix arrives; until then the ride request button does nothing.
	 */
	Location location = null;

	/**
	 * Each new fix overwrites the previous one, so the ride request always uses the latest.
	 */
	@Override
	protected void locationReceived(Location l) {
		location = l;
		Log.i("LOCATION", l.getLatitude() + ", " + l.getLongitude());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Tablets may rotate freely while other devices are locked to portrait; both this and the
		// enter animation are set before super.onCreate.
		if (CommonClass.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		overridePendingTransition(R.anim.right_to_left1, R.anim.right_to_left2);
		super.onCreate(savedInstanceState);

		// The helper has no status callback; onActivityResult forwards results to it for the
		// Facebook dialogs.
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);

		// Read before setContentView because the layout depends on it; the second read further
		// down yields the same value.
		from = getIntent().getIntExtra("FROM", 1);

		if (from == 1) {
			setContentView(R.layout.event_detail_page_eng);
		} else {
			setContentView(R.layout.event_detail_page_arb);
		}

		ID = getIntent().getStringExtra("ID");
		TITLE = getIntent().getStringExtra("TITLE");
		TITLESELECT = getIntent().getStringExtra("TITLESELECT");
		THUMBIMG = getIntent().getStringExtra("THUMBIMG");
		DATE = getIntent().getStringExtra("DATE");
		MDATE = getIntent().getStringExtra("MDATE");
		LOCATION = getIntent().getStringExtra("LOCATION");
		LOCATION_SELECT = getIntent().getStringExtra("LOCATION_SELECT");
		DESCRIPTION = getIntent().getStringExtra("DESCRIPTION");

		DESCRIPTIONSELECT = getIntent().getStringExtra("DESCRIPTIONSELECT");
		LATITUDE = getIntent().getStringExtra("LATITUDE");
		LONGITUDE = getIntent().getStringExtra("LONGITUDE");

		DURATION = getIntent().getStringExtra("DURATION");
		DUSELECT = getIntent().getStringExtra("DUSELECT");

		VENUE = getIntent().getStringExtra("VENUE");
		VENUESELECT = getIntent().getStringExtra("VENUESELECT");
		AUDIENCE = getIntent().getStringExtra("AUDIENCE");
		AUDISELECT = getIntent().getStringExtra("AUDISELECT");
		CATEGORY = getIntent().getStringExtra("CATEGORY");
		CATSELECT = getIntent().getStringExtra("CATSELECT");

		SHARELINK = getIntent().getStringExtra("SHARELINK");
		WEBLINK = getIntent().getStringExtra("WEBLINK");
		FACILITY = getIntent().getStringExtra("FACILITY");
		IMAGES = getIntent().getStringExtra("IMAGES");
		from = getIntent().getIntExtra("FROM", 1);

		System.out.println("fac " + FACILITY);

		imageLoader = ImageLoader.getInstance();
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.noimage)
		.showImageForEmptyUri(R.drawable.noimage)
		.showImageOnFail(R.drawable.noimage).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.build();

		// Load Actionbar
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View customActionBar = LayoutInflater.from(this).inflate(
				R.layout.custom_actionbar, null);
		getSupportActionBar().setCustomView(customActionBar);
		// The custom view is hosted in a Toolbar, and zeroing its content insets lets the bar's
		// layout span the full width.
		Toolbar parent = (Toolbar) customActionBar.getParent();
		parent.setContentInsetsAbsolute(0, 0);
		LinearLayout ll = (LinearLayout) findViewById(R.id.layoutActionbar);
		ll.setBackgroundColor(ContextCompat.getColor(this, R.color.themeColor));

		TextView tv = (TextView) findViewById(R.id.textViewActionbarText);
		tv.setVisibility(View.VISIBLE);
		tv.setText(TITLE);
		ImageView img = (ImageView) findViewById(R.id.imageViewMenuArabicBack);
		img.setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(R.id.actionbarLeftButton))
		.setOnClickListener(new View.OnClickListener() {

			// Closing the screen plays the left-to-right animation, matching onBackPressed.
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_to_right1,
						R.anim.left_to_right2);
			}
		});

		// Only the first whitespace-separated token is shown, so a DATE of "A B C" displays just
		// "A".
		String[] no_weekdays = DATE.split("\\s+");

		((TextView) findViewById(R.id.textViewEventDetailTitle)).setText(TITLE);
		((TextView) findViewById(R.id.textViewEventDetailDate))
		.setText(no_weekdays[0]);

		((TextView) findViewById(R.id.textViewEventSetailLocation))
		.setText(LOCATION);

		((TextView) findViewById(R.id.textViewEventDetailVenue)).setText(VENUE);
		((TextView) findViewById(R.id.textViewEventDetailDuration))
		.setText(DURATION);
		((TextView) findViewById(R.id.textViewEventDetailAudience))
		.setText(AUDIENCE);
		((TextView) findViewById(R.id.textViewEventDetailCategory))
		.setText(CATEGORY);
		((TextView) findViewById(R.id.textViewEventDetailDescription))
		.setText(DESCRIPTION);

		TextView txtWeb = (TextView) findViewById(R.id.textViewEventDetailWebsite);
		txtWeb.setText(WEBLINK);

		findViewById(R.id.requestCareem).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Without a fix the tap is ignored; with one, the event's coordinates are
						// parsed into a target Location and passed with ID, the current fix and
						// from.
						if (location != null) {
							// The empty provider name only matters for display; the object carries
							// just the parsed latitude and longitude.
							Location l = new Location("");
							l.setLatitude(Double.parseDouble(LATITUDE));
							l.setLongitude(Double.parseDouble(LONGITUDE));
							requestCareemRide(ID, location, l, from);
						}
					}
				});

		mTouristButton = (Button) findViewById(R.id.button_tourist);

		mImageSlidePager = (AutoScrollViewPager) findViewById(R.id.pager);
		// Pages advance every 1500 milliseconds while the screen is resumed.
		mImageSlidePager.setInterval(1500);
		mImageUrlArray = new ArrayList<String>();
		// The thumbnail is always the first slide, so the list and the pager count are never
		// empty.
		mImageUrlArray.add(CommonClass.IMG_URL + THUMBIMG);
		if (IMAGES != null) {
			// Pattern.quote makes the comma a literal separator; entries are trimmed individually
			// below.
			String[] galleryArray = IMAGES.trim().split(
					Pattern.quote(","));
			for (int i = 0; i < galleryArray.length; i++) {

				// Blank entries and the literal text "null" are skipped: IMAGES of "a.jpg,
				// null,,b.jpg" yields two gallery URLs, each IMG_URL + "/uploads/event_images/" +
				// name, placed after the thumbnail.
				if (galleryArray[i] == null
						|| galleryArray[i].trim().equalsIgnoreCase("null")
						|| galleryArray[i].trim().equalsIgnoreCase("")) {

				} else {
					mImageUrlArray.add(CommonClass.IMG_URL+ "/uploads/event_images/" + galleryArray[i].trim());
				}
			}
		}
		// The adapter holds the same list instance, so getCount reflects exactly the URLs built
		// above.
		mImageSlidePager.setAdapter(new SamplePagerAdapter(
				getSupportFragmentManager(), mImageUrlArray));

		ImageView imgIcon = (ImageView) findViewById(R.id.imageView1);
		imgIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The list is handed over through a static setter before the activity starts,
				// because the intent itself carries no image data.
				ImageSlideActivity.setImageStrings(mImageUrlArray);
				startActivity(new Intent(EventDetailFragment.this,
						ImageSlideActivity.class));
			}
		});

		((LinearLayout) findViewById(R.id.buttonEventDetailShare))
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showShareIntent();
			}

		});

		((LinearLayout) findViewById(R.id.buttonEventDetailParking))
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The parking screen receives from, TITLE, FACILITY and ID, the same ID the map
				// screen gets.
				Intent parkIntent = new Intent(context, ParkingFragment.class);
				parkIntent.putExtra("FROM", from);
				parkIntent.putExtra("TITLE", TITLE);

				parkIntent.putExtra("FACILITY", FACILITY);
				parkIntent.putExtra("ID", ID);
				startActivity(parkIntent);
			}

		});

		// The tourist button is clickable but has no action
		mTouristButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		((LinearLayout) findViewById(R.id.buttonEventDetailAddtoCal))
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {

					// DATE must start with a dash-separated numeric token followed by whitespace
					// or nothing; "Y-M-D rest" gives the parts Y, M and D.
					String[] d = DATE.split("\\s+");
					String[] date = d[0].split("-");
					Calendar calendarEvent = Calendar.getInstance();
					// Calendar months count from 0, so a month part of 12 is set as 11; hours and
					// minutes stay those of Calendar.getInstance because only year, month and day
					// are set.
					calendarEvent.set(Integer.parseInt(date[0]),
							Integer.parseInt(date[1]) - 1,
							Integer.parseInt(date[2]));
					// API 14 and later use the CalendarContract insert intent; older releases use
					// ACTION_EDIT with the event MIME type and plain extra keys carrying the same
					// values.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						Intent intent = new Intent(Intent.ACTION_INSERT)
						.setData(Events.CONTENT_URI)

						.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
								calendarEvent.getTimeInMillis())
						.putExtra(Events.TITLE, TITLE)
						.putExtra(Events.DESCRIPTION, DESCRIPTION)
						.putExtra(Events.EVENT_LOCATION, VENUE)
						.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0)
						.putExtra(Events.ALL_DAY, 1).putExtra(Events.STATUS, 1)
						.putExtra(Events.VISIBLE, 1)
						.putExtra(Events.HAS_ALARM, 1);
						startActivity(intent);
					} else {
						Intent intent = new Intent(Intent.ACTION_EDIT);
						intent.setType("vnd.android.cursor.item/event");
						intent.putExtra("title", TITLE);
						intent.putExtra("description", DESCRIPTION);

						intent.putExtra("eventLocation", VENUE);
						intent.putExtra("beginTime",
								calendarEvent.getTimeInMillis());
						intent.putExtra("endTime", 0);

						intent.putExtra("allDay", 1);
						intent.putExtra("eventStatus", 1);
						intent.putExtra("visible", 1);
						intent.putExtra("hasAlarm", 1);

						startActivity(intent);
					}
				} catch (Exception e1) {
					// Any failure here, whether parsing DATE or finding no calendar app to handle
					// the intent, is printed and the tap has no visible effect.
					e1.printStackTrace();

				}
			}
		});
		((LinearLayout) findViewById(R.id.buttonEventDetailMap))
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Coordinates are forwarded as the raw strings from the intent, together with the
				// thumbnail name rather than a full URL.
				Intent intent = new Intent(context, MapActivity.class);
				intent.putExtra("ID", ID);
				intent.putExtra("LATITUDE", LATITUDE);
				intent.putExtra("LONGITUDE", LONGITUDE);
				intent.putExtra("TITLE", TITLE);
				intent.putExtra("IMAGE", THUMBIMG);
				intent.putExtra("FROM", from);
				startActivity(intent);
			}
		});

		// Runs last in onCreate, after all views and listeners are set up.
		initPermissionRequest();

	}

	/**
	 * Asks only when the permission is not yet granted; the answer arrives in
	 * onRequestPermissionsResult under REQUEST_PERMISSION.
	 */
	private void initPermissionRequest() {
		int permissionCheck = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The storage permission is asked for because getImageUri writes to MediaStore.
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					REQUEST_PERMISSION);

		}
	}

	/**
	 * insertImage stores the bitmap in the shared image store under a title built from the current
	 * milliseconds, so every share adds a new entry; the returned string is parsed into the Uri
	 * passed to the share call.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(
				inContext.getContentResolver(), inImage, "ESC_Thumb"
						+ System.currentTimeMillis() + ".jpg", null);
		return Uri.parse(path);
	}

	/**
	 * This downloads the thumbnail off the UI thread and stores it in MediaStore, then offers two
	 * share targets. If any step fails, mUri stays null and the share dialog still appears. The
	 * progress dialog cannot be cancelled, so the user waits for the download, unless the screen
	 * is destroyed first: onDestroy then cancels the task and closes its dialog.
	 */
	private void showShareIntent() {
		shareTask = new AsyncTask<Void, Void, Void>() {
			// Set only if download, decoding and the MediaStore insert all succeed; otherwise it
			// stays null when the dialog buttons use it.
			Uri mUri;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// Created on the UI thread before the download starts and non-cancelable, so it
				// closes only in onPostExecute or onDestroy.
				statusDialog = new ProgressDialog(EventDetailFragment.this);
				statusDialog.setMessage("Sharing");
				statusDialog.setIndeterminate(false);
				statusDialog.setCancelable(false);
				statusDialog.show();

			};

			// Runs off the UI thread: it opens IMG_URL + THUMBIMG, decodes the stream through an
			// 8192-byte buffer and stores the bitmap via getImageUri.
			protected Void doInBackground(Void... params) {
				URL url;
				URLConnection connection;
				InputStream in = null;
				BufferedInputStream buf = null;
				try {
					url = new URL(CommonClass.IMG_URL + THUMBIMG);
					connection = url.openConnection();
					connection.connect();
					in = connection.getInputStream();
					buf = new BufferedInputStream(in, 8192);
					Bitmap bMap = BitmapFactory.decodeStream(buf);
					mUri = getImageUri(EventDetailFragment.this, bMap);
				} catch (Exception e) {
					// Any exception, including a network error or a failed insert, is printed and
					// swallowed so onPostExecute still runs.
					e.printStackTrace();
				} finally {
					// The buffered stream and the raw stream are closed in separate try blocks, so
					// a failure closing one does not skip the other.
					try {
						if (buf != null)
							buf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (in != null)
							in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			// Back on the UI thread: the progress dialog closes first, then the share choice
			// appears, its title and button labels picked by from.
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				statusDialog.dismiss();
				new AlertDialog.Builder(EventDetailFragment.this)
				.setTitle(
						from == 1 ? "Share"
								: "\u0645\u0634\u0627\u0631\u0643\u0629")
								.setPositiveButton(
										from == 1 ? "Others"
												: "\u0623\u062e\u0631\u0649",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {

														// The generic share sends "TITLE, WEBLINK" as text
														// along with mUri, which may be null if the download
														// failed.
														Globals.share(
																EventDetailFragment.this,
																TITLE + ", "
																		+ WEBLINK,
																		mUri);

													}
												})
												.setNegativeButton(
														from == 1 ? "Facebook"
																: "\u0641\u064a\u0633\u0628\u0648\u0643",
																new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(
																			DialogInterface arg0,
																			int arg1) {

																		// The Facebook choice shares only WEBLINK; the
																		// downloaded image is not used on this path.
																		Globals.shareOnFacebook(
																				EventDetailFragment.this,
																				WEBLINK);

																	}
																}).create()
																.show();
			};
		}.execute();

	}

	@Override
	protected void onDestroy() {
		// Cancelling the task means AsyncTask skips onPostExecute, so no dialog is shown on a
		// destroyed activity.
		if (shareTask != null)
			shareTask.cancel(true);
		if (statusDialog != null)
			statusDialog.dismiss();
		super.onDestroy();
		overridePendingTransition(R.anim.right_to_left2, R.anim.right_to_left1);
	}

	// ..............back button...start......

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// An empty result array, which happens when the request is interrupted, is treated the
		// same as a denial.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case REQUEST_PERMISSION: {
			if (grantResults.length == 0
					|| grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT)
				.show();
			}
			return;
		}
		}
	}

	/**
	 * Plays the same left-to-right animation as the action bar back button.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right1, R.anim.left_to_right2);
	}

	// ..............back button...end......

	private class SamplePagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Same list instance as the activity's mImageUrlArray, passed in by the constructor.
		 */
		List<String> mImageUrlArray;

		public SamplePagerAdapter(FragmentManager fm, List<String> list) {
			super(fm);
			mImageUrlArray = list;
		}

		/**
		 * FragmentStatePagerAdapter calls this on demand; each page is a new ImageGallerySlide
		 * whose only argument is its URL under the key "url".
		 */
		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			bundle.putString("url", mImageUrlArray.get(position));
			ImageGallerySlide fragment = new ImageGallerySlide();
			fragment.setArguments(bundle);

			return fragment;
		}

		@Override
		public int getCount() {
			// At least 1, since the thumbnail URL is always added first.
			return mImageUrlArray.size();
		}

	}

	// Facebook.

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Results are forwarded to the Facebook helper so pending dialogs can complete; both
		// callbacks intentionally do nothing here.
		super.onActivityResult(requestCode, resultCode, data);

		uiHelper.onActivityResult(requestCode, resultCode, data,
				new FacebookDialog.Callback() {
			@Override
			public void onError(FacebookDialog.PendingCall shareCall,
					Exception error, Bundle data) {
			}

			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall,
					Bundle data) {
			}
		});
	}

	/**
	 * Asks for publish_actions with the login UI allowed; whenever the status callback sees an
	 * opened session, it shows the feed dialog.
	 */
	private void openFacebookSession() {
		List<String> permissions = new ArrayList<String>();
		permissions.add("publish_actions");
		openActiveSession(this, true, permissions, new Session.StatusCallback() {
			// callback when session changes state
			@Override
			public void call(Session session, SessionState state,
					Exception exception) {
				if (session.isOpened()) {
					publishFeedDialog();
				}
			}
		});

	}

	/**
	 * Builds a new session and opens it for publishing when a cached token was loaded or login UI
	 * is allowed, making it the active session; otherwise it returns null without opening
	 * anything.
	 */
	private Session openActiveSession(Activity activity,
			boolean allowLoginUI, List<String> permissions,
			Session.StatusCallback callback) {
		Session.OpenRequest openRequest = new Session.OpenRequest(activity)
		.setPermissions(permissions).setCallback(callback);
		Session session = new Session.Builder(activity).build();
		if (SessionState.CREATED_TOKEN_LOADED
				.equals(session.getState()) || allowLoginUI) {
			Session.setActiveSession(session);
			session.openForPublish(openRequest);
			return session;
		}
		return null;
	}

	private void publishFeedDialog() {

		// Feed fields come from the event: TITLE serves as both name and caption, and the picture
		// is the full thumbnail URL.
		Bundle params = new Bundle();
		params.putString("name", TITLE);
		params.putString("caption", TITLE);
		params.putString("description", DESCRIPTION);
		params.putString("link", WEBLINK);
		params.putString("picture", CommonClass.IMG_URL + THUMBIMG);

		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this,
				Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						// No error plus a post_id means posted; no error without a post_id, or a
						// cancel exception, means cancelled; any other exception is reported as an
						// error.
						if (error == null) {
							// When the story is posted, report the success.
							final String postId = values.getString("post_id");
							if (postId != null) {
								Toast.makeText(getApplicationContext(),
										"Shared successfully...",
										Toast.LENGTH_SHORT).show();
							} else {
								// User clicked the Cancel button
								Toast.makeText(getApplicationContext(),
										"Share cancelled", Toast.LENGTH_SHORT)
										.show();
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							// User clicked the "x" button
							Toast.makeText(getApplicationContext(),
									"Share cancelled", Toast.LENGTH_SHORT)
									.show();
						} else {
							// Generic, ex: network error
							Toast.makeText(getApplicationContext(),
									"Error posting story", Toast.LENGTH_SHORT)
									.show();
						}
					}

				}).build();
		feedDialog.show();

	}

	/**
	 * These three overrides answer the base class's location settings with
	 * LocationUtils.ACCURACY_HIGH, false for isOneTime and false for isOptional.
	 */
	@Override
	protected int getPriority() {
		return LocationUtils.ACCURACY_HIGH;
	}

	@Override
	protected boolean isOneTime() {
		return false;
	}

	@Override
	protected boolean isOptional() {
		return false;
	}

}
