/*
 * Shows an event's parking facilities in one of two ways: as an image grid for indoor data, or as
 * markers on a satellite Google Map for outdoor data, together with the user's saved car location.
 * onCreate reads FROM, TITLE, ID and FACILITY from the launching Intent and fetches indoor or
 * outdoor data through the Retrofit service. Results go into imageList, and outdoor results also
 * add each distinct facility title to selectedList after two fixed rows. addmarker and ShowParking
 * both load an icon with Universal Image Loader, render an inflated marker view to a bitmap
 * through createDrawableFromView, and add the marker only once loading completes. The options
 * dialog filters the markers by title, and closing it calls ShowParking so the car marker comes
 * back after the map is cleared.
 */
package com.belneno.esc.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belneno.esc.adapters.ParkingAdapter;
import com.belneno.esc.adapters.ParkingPopUpAdapter;
import com.belneno.esc.utils.CommonClass;
import com.belneno.esc.utils.ServiceHandler;
import com.belneno.esc.utils.SupportMapFragmentNew;
import com.belneno.esc.utils.UILApplication;
import com.belneno.esc.viewpager.GalleryViewPagerActivity;
import com.belneno.eventsecuritycommittee.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonArray;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Runs as an AppCompatActivity, and one instance owns the grid, the map, both lists and the car
 * marker.
 */
public class ParkingFragment extends AppCompatActivity {

	GridView parkingGrid;
	ServiceHandler serviceHandler;

	/**
	 * A value of 1 selects the English labels and any other value selects the non-English ones. It
	 * is 0 when the launching Intent has no FROM extra.
	 */
	int from;

	private GoogleMap googleMap;

	String TITLE;
	ImageLoader imageLoader;

	/**
	 * Holds one map per facility. Indoor entries hold MAPIMG, TITLE, COUNT and FACILITYIMG, while
	 * outdoor entries hold LAT, LONG, TITLE and IMG. The code here only appends to it and never
	 * clears it.
	 */
	ArrayList<HashMap<String, String>> imageList = new ArrayList<>();
	/**
	 * Holds the rows of the options dialog: row 0 is the car location, row 1 shows all facilities,
	 * and each later row is one distinct outdoor facility title. The dialog's click position
	 * indexes straight into this list.
	 */
	final ArrayList<HashMap<String, String>> selectedList = new ArrayList<>();

	ProgressBar Loading;
	/**
	 * It is static, so it outlives the instance until onDestroy dismisses it and sets it to null.
	 */
	public static Dialog dialog;
	String ID;

	String FACILITY;

	/**
	 * Holds the car marker last added by ShowParking, or null before any has been added.
	 */
	Marker customParkingMarker;

	int selectedPos = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Tablets follow the sensor, while phones are locked to portrait.
		if (CommonClass.isTablet(this)) {
			  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			  } else {
			  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			  }

		// Sets the enter animation for this activity.
		overridePendingTransition(R.anim.right_to_left1, R.anim.right_to_left2);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parking_fragment);

		imageLoader = ImageLoader.getInstance();
		// Shows the noimage drawable while an image is loading, for an empty URI and on failure.
		// Results are cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.noimage)
				.showImageForEmptyUri(R.drawable.noimage)
				.showImageOnFail(R.drawable.noimage).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();

		// TITLE and ID are null when their extras are missing. ID is passed straight to the
		// service calls.
		from = getIntent().getIntExtra("FROM", 0);
		TITLE = getIntent().getStringExtra("TITLE");
		ID = getIntent().getStringExtra("ID");
		FACILITY = getIntent().getStringExtra("FACILITY");

		  // Enable Custom Actionbar
		  getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		  // Inflate your custom layout
		  getSupportActionBar().setCustomView(R.layout.custom_actionbar);
		  // Set up your ActionBar
		  getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		  // Inflates a second copy of custom_actionbar and installs it, which replaces the view
		  // set from the layout id just above.
		  LayoutInflater inflate=LayoutInflater.from(ParkingFragment.this);
		  View v= inflate.inflate(R.layout.custom_actionbar,null);
		  getSupportActionBar().setCustomView(v);

		  // Zeroes the Toolbar insets so the custom view spans the full bar width. This relies on
		  // the custom view's parent being a Toolbar.
		  Toolbar parent=(Toolbar) v.getParent();
		  parent.setContentInsetsAbsolute(0, 0);

				((LinearLayout) findViewById(R.id.layoutActionbar))
						.setBackgroundColor(ContextCompat.getColor(this,
								R.color.themeColor));

				((TextView) findViewById(R.id.textViewActionbarText))
						.setVisibility(View.VISIBLE);

		((LinearLayout) findViewById(R.id.actionbarLeftButton))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.left_to_right1,
								R.anim.left_to_right2);
					}
				});

		if (from == 1) {
			((TextView) findViewById(R.id.textViewActionbarText))
  			  .setText("Event Map");
		} else {
			((TextView) findViewById(R.id.textViewActionbarText))
  			  .setText("خريطة الموقع");
		}

 		 // FACILITY must be in the Intent, because a null value throws here. The value "2" enables
 		 // the options menu, "1" selects the indoor grid, and any other value selects the outdoor
 		 // map.
 		 if (FACILITY.equals("2")) {

 			((ImageView) findViewById(R.id.imageViewMenuEnglishNav))
 		  .setVisibility(View.VISIBLE);
			 ((LinearLayout) findViewById(R.id.actionbarRightButton))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Builds a new dialog on each tap and stores it in the static field,
						// replacing any earlier reference.
						dialog = new Dialog(ParkingFragment.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.parking_popup);
						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color.TRANSPARENT));
						dialog.getWindow().setLayout(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT);
						dialog.setCancelable(true);

						if (from == 1) {
							((TextView) dialog.findViewById(R.id.textViewTitlePopUp))
							  .setText("Options");
						} else {
							((TextView) dialog.findViewById(R.id.textViewTitlePopUp))
							  .setText("الخيارات");
						}

						// The adapter reads selectedList directly, so rows added later by the
						// outdoor callback show up the next time the dialog opens.
						final ParkingPopUpAdapter adapter = new ParkingPopUpAdapter(
								ParkingFragment.this, selectedList, from);

						((ListView) dialog.findViewById(R.id.listViewParkingPopUp))
								.setAdapter(adapter);

						((ListView) dialog.findViewById(R.id.listViewParkingPopUp))
								.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Entry 0 (car location) is not selectable; 1 shows all, others filter by title
										if (position != 0) {
											// Records the chosen row so the adapter can mark it
											// when the list is redrawn.
											adapter.selected = position;
											adapter.notifyDataSetChanged();
											adapter.notifyDataSetInvalidated();

											// clear() removes every marker, including the car
											// marker. dismiss() then fires the dismiss listener,
											// which calls ShowParking to draw the car marker
											// again.
											googleMap.clear();
											dialog.dismiss();
											// flg makes the camera move only to the first facility
											// that matches, not to each one.
											int flg = 0;
											// Row 1 adds back a marker for every facility and
											// leaves the camera where it is.
											if (position == 1) {
												for (int i = 0; i < imageList
														.size(); i++) {
													// If an entry's coordinates do not parse, only that
													// facility is skipped and the loop goes on.
													try {
														addmarker(
																Double.parseDouble(imageList
																		.get(i)
																		.get("LAT")),
																Double.parseDouble(imageList
																		.get(i)
																		.get("LONG")),
																imageList
																		.get(i)
																		.get("IMG"),
																imageList
																		.get(i)
																		.get("TITLE"));
													} catch (Exception e) {

													}
												}
											} else {
												// For example, if row 2 is titled A and two
												// facilities in imageList are titled A, both get
												// markers and the camera zooms to level 15 over the
												// first one.
												for (HashMap<String, String> map : imageList) {
													if (map.get("TITLE")
															.equals(selectedList
																	.get(position)
																	.get("TITLE"))) {
														try {
															addmarker(
																	Double.parseDouble(map
																			.get("LAT")),
																	Double.parseDouble(map
																			.get("LONG")),
																	map.get("IMG"),
																	map.get("TITLE"));
															if (flg == 0) {
																flg++;
																CameraPosition cameraPosition = new CameraPosition.Builder()
																		.target(new LatLng(
																				Double.parseDouble(map
																						.get("LAT")),
																				Double.parseDouble(map
																						.get("LONG"))))
																		.zoom(15)
																		.build();
																googleMap
																		.animateCamera(CameraUpdateFactory
																				.newCameraPosition(cameraPosition));
															}
														} catch (Exception e) {

														}
													}
												}
											}

										}
									}
								});

						// Fires on any dismissal, including a cancel by back press or a touch
						// outside, so the car marker is redrawn in each of those cases too.
						dialog.setOnDismissListener(new OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {

								ShowParking();
							}
						});

						dialog.show();
					}
				});
 		 }

 		((ImageView) findViewById(R.id.imageViewMenuArabicBack))
 		  .setVisibility(View.VISIBLE);

parkingGrid = (GridView) findViewById(R.id.gridViewParking);

		((LinearLayout) findViewById(R.id.actionbarLeftButton))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.left_to_right1,
								R.anim.left_to_right2);
					}
				});

		Loading = (ProgressBar) findViewById(R.id.progressBarLoading);
		Loading.setVisibility(View.VISIBLE);

		// Sets the starting column count: 2 in portrait and 4 otherwise. onConfigurationChanged
		// applies the same rule later.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			parkingGrid.setNumColumns(2);
		} else {
			parkingGrid.setNumColumns(4);
		}

		if (FACILITY.equals("1")) {
			// The indoor branch fills only the grid, so googleMap is never obtained on this path.
			UILApplication.getService().getParkingIndoor(ID,
					new Callback<JsonArray>() {

						@Override
						public void success(JsonArray arg0, Response arg1) {
							// Hides the spinner before parsing, so it also goes away when parsing
							// fails.
							Loading.setVisibility(View.GONE);

							try {
								JSONArray array = new JSONArray(arg0.toString());
								// Replaces the gallery's shared list, then fills it in the same
								// loop as imageList. This keeps a grid position equal to the index
								// of the same image in the gallery.
								GalleryViewPagerActivity.imagList = new ArrayList<>();
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									HashMap<String, String> map = new HashMap<>();
									GalleryViewPagerActivity.imagList
											.add("https://parking.example/uploads/indoor_images/"
													+ object.getString("map"));
									map.put("MAPIMG",
											"https://parking.example/uploads/indoor_images/"
													+ object.getString("map"));
									map.put("TITLE",
											object.getString("facility_title"));
									// COUNT is always blank for indoor entries.
									map.put("COUNT", "");
									map.put("FACILITYIMG",
											"https://parking.example/uploads/indoor_images/"
													+ object.getString("facility_image"));
									imageList.add(map);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// The adapter is built even after a parse failure, so the grid can end
							// up partly filled or empty.
							ParkingAdapter adapter = new ParkingAdapter(
									imageList, ParkingFragment.this);

							parkingGrid.setAdapter(adapter);

							parkingGrid
									.setOnItemClickListener(new OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											Intent i = new Intent(
													ParkingFragment.this,
													GalleryViewPagerActivity.class);
											// Forwards FROM to the gallery, with 1 as the fallback
											// here instead of the 0 used in onCreate.
											i.putExtra("position", position);
											i.putExtra("FROM", getIntent()
													.getIntExtra("FROM", 1));
											startActivity(i);
										}
									});
						}

						@Override
						public void failure(RetrofitError arg0) {
							// On failure the grid stays empty and no message is shown.
							Loading.setVisibility(View.GONE);

						}
					});
		} else {
			try {

				// The map arrives asynchronously. onMapReady and the outdoor success callback
				// below run later, and the code does not enforce any order between them.
				if (googleMap == null) {
					((SupportMapFragmentNew) getSupportFragmentManager()
							.findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {

								@Override
								public void onMapReady(GoogleMap arg0) {
									googleMap = arg0;
									try {
										// Enabling the my-location layer throws a
										// SecurityException when location permission is missing.
										// Catching it lets the rest of the map setup run.
										googleMap.setMyLocationEnabled(true);
									} catch (Exception e) {
										e.printStackTrace();
									}
									googleMap.getUiSettings()
											.setZoomControlsEnabled(false);

									googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

								}
							});
				}
			} catch (Exception e) {

			}

			// The outdoor branch hides the grid and shows the map container instead.
			parkingGrid.setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.layoutMap))
					.setVisibility(View.VISIBLE);
			UILApplication.getService().getParkingOutdoor(ID,
					new Callback<JsonArray>() {

						@Override
						public void success(JsonArray arg0, Response arg1) {
							System.out.println(arg0.toString());
							Loading.setVisibility(View.GONE);

							try {
								JSONArray array = new JSONArray(arg0.toString());

								// Adds the two fixed rows first, so facility rows start at index
								// 2. This matches the dialog's check for positions 0 and 1.
								if (from == 1) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("TITLE", "My Car Location");
									map.put("IMG", "drawable://" + R.drawable.ic_car_location);
									selectedList.add(map);

									HashMap<String, String> map2 = new HashMap<String, String>();
									map2.put("TITLE", "Reset All");
									map2.put("IMG", "drawable://" + R.drawable.ic_reset_all);
									selectedList.add(map2);
								} else {

									HashMap<String, String> map = new HashMap<String, String>();
									map.put("TITLE", "موقع السيارة");
									map.put("IMG", "drawable://" + R.drawable.ic_car_location);
									selectedList.add(map);

									HashMap<String, String> map2 = new HashMap<String, String>();
									map2.put("TITLE", "جميع المرافق");
									map2.put("IMG", "drawable://" + R.drawable.ic_reset_all);
									selectedList.add(map2);
								}

								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("LAT",
											object.getString("latitude"));
									map.put("LONG",
											object.getString("longitude"));

									if (from == 1) {
										map.put("TITLE",
												object.getString("facility_title"));
										try {
											ParkingFragment.this
													.addmarker(
															Double.parseDouble(object
																	.getString("latitude")),
															Double.parseDouble(object
																	.getString("longitude")),
															"https://parking.example/uploads/outdoor_images/"
																	+ object.getString("facility_image"),
															object.getString("facility_title"));
										} catch (Exception e) {
										}
									} else {
										// Passes the title through a UTF-8 encode and decode
										// before it is stored and used as the marker title.
										byte[] bytes = object.getString("facility_title")
												  .getBytes("UTF-8");

										map.put("TITLE",
												 new String(bytes, "UTF-8"));
										try {
											ParkingFragment.this
													.addmarker(
															Double.parseDouble(object
																	.getString("latitude")),
															Double.parseDouble(object
																	.getString("longitude")),
															"https://parking.example/uploads/outdoor_images/"
																	+ object.getString("facility_image"),
															new String(bytes, "UTF-8"));
										} catch (Exception e) {
										}
									}

									map.put("IMG",
											"https://parking.example/uploads/outdoor_images/"
													+ object.getString("facility_image"));
									imageList.add(map);

									// Counts how many rows already in selectedList have this raw
									// facility_title.
									int count = 0;

									for (int j = 0; j < selectedList.size(); j++) {
										if (object.getString("facility_title")
												.equals(selectedList.get(j).get(
														"TITLE"))) {
											count++;
										}
									}

									// Add each facility title to the options list only once
									if (count == 0) {
										// imageList.get(i) is the map just added, because this
										// branch starts with an empty imageList and appends
										// exactly one entry per array element.
										selectedList.add(imageList.get(i));
									}
								}
								// Moves the camera to the first facility at zoom level 15. If the
								// map is not ready yet, the exception is caught and the camera
								// stays where it is.
								if (imageList.size() > 0) {
									try {
										CameraPosition cameraPosition = new CameraPosition.Builder()
												.target(new LatLng(
														Double.parseDouble(imageList
																.get(0).get("LAT")),
														Double.parseDouble(imageList
																.get(0).get(
																		"LONG"))))
												.zoom(15).build();
										googleMap
												.animateCamera(CameraUpdateFactory
														.newCameraPosition(cameraPosition));
									} catch (Exception e) {

									}
								}
							} catch (Exception e) {
								// Any failure, such as a missing latitude key, ends the loop, and
								// the entries added before it are kept.
								e.printStackTrace();
							}
						}

						@Override
						public void failure(RetrofitError arg0) {
							Loading.setVisibility(View.GONE);
							System.out.println("Failed");
						}
					});
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only portrait and landscape change the column count. Any other orientation leaves it as
		// it was.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			parkingGrid.setNumColumns(2);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			parkingGrid.setNumColumns(4);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the shared dialog and sets it to null, so the static field no longer refers to
		// a dialog of this finished activity.
		if (dialog != null)
			dialog.dismiss();
		dialog = null;
		overridePendingTransition(R.anim.right_to_left2, R.anim.right_to_left1);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Plays the left-to-right exit animation, the same one the back button in the action bar
		// uses.
		overridePendingTransition(R.anim.left_to_right1, R.anim.left_to_right2);
	}

	/**
	 * Built in onCreate, before addmarker or ShowParking can use it.
	 */
	DisplayImageOptions imageOptions;

	/**
	 * Adds one facility marker. The marker appears only after the image at img has loaded, using
	 * the marker layout as its icon and TITLE as the title shown in its info window.
	 */
	private void addmarker(final Double Latitude, final Double Longitude,
			String img, final String TITLE) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflates a new view for each marker, because the view is drawn to a bitmap later, in the
		// load callback.
		final View marker = inflater.inflate(R.layout.map_marker_parking, null);

		ImageView imgView = (ImageView) marker
				.findViewById(R.id.imageViewParkingmarker);

		// The marker icon is rendered from the view once its image has loaded
		imageLoader.displayImage(img, imgView, imageOptions,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					// Only a completed load adds a marker. A failed or cancelled load leaves this
					// facility with no marker.
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						try {

							System.out.println("Entered");

							googleMap
							.addMarker(new MarkerOptions()
							     .position(
							    		 new LatLng(Latitude,Longitude))
							     .title(TITLE)
							     .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(
							              ParkingFragment.this, marker)))

					);
			// Sets the same kind of adapter again after each marker. Markers whose title is set
			// then show it through PopupAdapter.
			googleMap.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));

						}
						catch (Exception e) {

						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

	}

/**
 * Renders a view that is not attached to any window into a bitmap. It first measures and lays the
 * view out against the screen size taken from the Activity's display, then draws it onto a canvas.
 * The context must be an Activity because of the cast.
 */
public static Bitmap createDrawableFromView(Context context, View view) {
	DisplayMetrics displayMetrics = new DisplayMetrics();
	((Activity) context).getWindowManager().getDefaultDisplay()
	        .getMetrics(displayMetrics);
	view.setLayoutParams(new ViewGroup.LayoutParams(
	        ViewGroup.LayoutParams.WRAP_CONTENT,
	        ViewGroup.LayoutParams.WRAP_CONTENT));
	// Passes the raw screen pixel sizes as the measure arguments, and the measured size then
	// decides the bitmap size.
	view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
	view.layout(0, 0, displayMetrics.widthPixels,
	        displayMetrics.heightPixels);
	view.buildDrawingCache();
	// A measured width or height of 0 makes createBitmap throw. The callers catch that, and the
	// marker is then skipped.
	Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
	        view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

	Canvas canvas = new Canvas(bitmap);
	view.draw(canvas);

	return bitmap;
}

/**
 * Maps info-window adapter that puts the marker's title into the info_window layout.
 */
class PopupAdapter implements InfoWindowAdapter {
	 LayoutInflater inflater=null;

PopupAdapter(LayoutInflater inflater) {
 this.inflater=inflater;
 }

 @Override
 public View getInfoWindow(Marker marker) {
 // Returning null keeps the default info-window frame, so the Maps library calls getInfoContents
 // for the content.
 return(null);
 }

 @Override
 public View getInfoContents(Marker marker) {
 // Inflates a new content view each time a window is shown.
 View popup=inflater.inflate(R.layout.info_window, null);
 ((TextView)popup.findViewById(R.id.textViewInfoWindow)).setText(marker.getTitle());
 return(popup);
 }
}

/**
 * Runs each time the activity comes to the front, including right after onCreate, so the car
 * marker follows the latest saved coordinates.
 */
@Override
public void onResume() {
	super.onResume();

	ShowParking();
}

/**
 * Shows the saved car location only when both PARKINGLAT and PARKINGLONG are non-empty; otherwise
 * it removes the tracked marker. Each call with a saved location replaces the car marker, so
 * customParkingMarker is the only one on the map.
 */
void ShowParking() {
	// Reads the saved car coordinates as strings, where the default of an empty string means
	// nothing is saved.
	SharedPreferences mPrefs = getSharedPreferences("com.belneno.esc", MODE_PRIVATE);

	System.out.println("onResume "+mPrefs.getString("PARKINGLAT", "")+" "+mPrefs.getString("PARKINGLONG", ""));

	if (!mPrefs.getString("PARKINGLAT", "").equals("") && !mPrefs.getString("PARKINGLONG", "").equals("")) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View marker = inflater.inflate(R.layout.map_marker_parking, null);

		ImageView imgView = (ImageView) marker
				.findViewById(R.id.imageViewParkingmarker);

		imageLoader.displayImage("drawable://" + R.drawable.ic_car_location, imgView, imageOptions,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// With FACILITY "1", googleMap is never set, so addMarker throws here and
						// the exception is caught.
						try {

						// Coordinates that do not parse as doubles leave no marker; the exception
						// is swallowed. The car marker of an earlier call is replaced, not kept.
						if (customParkingMarker != null)
							customParkingMarker.remove();
						customParkingMarker =	 googleMap
							.addMarker(new MarkerOptions()
							     .position(
							    		 new LatLng(Double.parseDouble(mPrefs.getString("PARKINGLAT", "")),Double.parseDouble(mPrefs.getString("PARKINGLONG", ""))))
							     .title("Parking")
							     .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(
							              ParkingFragment.this, marker)))

					);

						}
						catch (Exception e) {

						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

	}
	else {
		// customParkingMarker is null until a car marker has been added, and the exception from
		// that case is caught. After removal the field still holds the removed marker.
		try {
			customParkingMarker.remove();
		}
		catch (Exception e) {

		}
	}

}
}
