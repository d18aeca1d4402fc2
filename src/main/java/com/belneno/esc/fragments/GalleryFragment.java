/*
 * Shows a two-tab gallery grid of image albums and videos, in English or Arabic as chosen by the
 * from value. onCreateView inflates the layout, starts the album request and wires the tab clicks,
 * and the response callbacks fill the shared lists. setImageAdapter and setVideoAdapter then bind
 * the grid to one of those lists and open a detail activity on tap. onAttach, and onResume through
 * it, reads from and home back out of the arguments and rebuilds the host activity's custom action
 * bar, with the menu and back buttons on mirrored sides for each language.
 */
package com.belneno.esc.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belneno.esc.adapters.ImageGalleryAdapter;
import com.belneno.esc.utils.CommonClass;
import com.belneno.esc.utils.UILApplication;
import com.belneno.eventsecuritycommittee.DashBoardArabic;
import com.belneno.eventsecuritycommittee.DashboardEnglish;
import com.belneno.eventsecuritycommittee.R;
import com.google.gson.JsonObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GalleryFragment extends Fragment {

	GridView gridView;
	/**
	 * Album rows keyed ID, TITLE, THUMBIMG and COUNT. Both album callbacks fill this list, and
	 * once it is non-empty, selecting the Images tab rebinds it without a new request.
	 */
	ArrayList<HashMap<String, String>> imageList = new ArrayList<>();
	/**
	 * Video rows keyed ID, TITLE, THUMBIMG, VLINK and COUNT. This list is filled once, on the
	 * first Videos click that finds it empty, and is reused afterwards.
	 */
	ArrayList<HashMap<String, String>> videoList = new ArrayList<>();
	LinearLayout Images, Videos;
	View rootView;
	ProgressBar progressBar;

	/**
	 * Both values are read again from the arguments in onAttach, which runs before onCreateView,
	 * so the no-argument constructor path still gets them.
	 */
	int from, home;

	/**
	 * Needed for framework re-creation; from and home are then restored from the arguments in
	 * onAttach.
	 */
	public GalleryFragment() {
	}

	/**
	 * from == 1 takes every English path and any other value the Arabic one; home == 1 also shows
	 * a back button in the action bar. Both are kept in the arguments for re-creation.
	 */
	public GalleryFragment(int from, int home) {
		this.from = from;
		this.home = home;
		Bundle arguments = new Bundle();
		arguments.putInt("from", from);
		arguments.putInt("home", home);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.gallery_fragment, container,
				false);
		Images = (LinearLayout) rootView
				.findViewById(R.id.ButtonGalleryImages);
		Videos = (LinearLayout) rootView
				.findViewById(R.id.ButtonGalleryVideos);
		gridView = (GridView) rootView.findViewById(R.id.gridViewGallery);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.progressBarLoading);

		// The grid uses 2 columns in portrait and 4 otherwise; onConfigurationChanged applies the
		// same split when the orientation changes without recreation.
		int orientation = getActivity().getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			gridView.setNumColumns(2);
		} else {
			gridView.setNumColumns(4);
		}

		// Only from == 0 relabels the tabs in Arabic; any other value keeps the labels from the
		// layout.
		if (from == 0) {
			((TextView) rootView.findViewById(R.id.textViewImagesTab))
					.setText("الصور");
			((TextView) rootView.findViewById(R.id.textViewVideosTab))
					.setText("أشرطة الفيديو");
		}

		// Each dashboard keeps its sliding menu in a static field. In margin mode the menu opens
		// only from an edge swipe, so touches on the grid stay with the grid.
		if (from == 1) {
			DashboardEnglish.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		} else {
			DashBoardArabic.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		}

		// Images starts as the selected tab. A disabled tab ignores clicks, so reselecting the
		// current tab does nothing until the other tab is chosen.
		Images.setEnabled(false);
		Videos.setEnabled(true);

		progressBar.setVisibility(View.VISIBLE);
		retrofit.Callback<JsonObject> getGallery = new Callback<JsonObject>() {


			@Override
			public void success(JsonObject jsonObject, retrofit.client.Response response) {
				progressBar.setVisibility(View.GONE);
				try {
					// The list is cleared and the grid unbound before parsing, so a second
					// response replaces the rows instead of appending to them.
					imageList.clear();
					gridView.setAdapter(null);
					JSONObject job = new JSONObject(jsonObject.toString());
					// The albums sit in the "name" array, and gtypeone picks the language. For
					// example, with from == 1 and entries tagged English, Arabic, English, two
					// rows are kept.
					JSONArray jarr = job.getJSONArray("name");
					int count = jarr.length();
					for (int i = 0; i < count; i++) {
						JSONObject jobj = jarr.getJSONObject(i);

						if (from == 1) {
							if (jobj.getString("gtypeone").equals("English")) {
								HashMap<String, String> hmap = new HashMap<>();

								hmap.put("ID", jobj.getString("id"));
								hmap.put("TITLE", jobj.getString("title"));
								hmap.put("THUMBIMG",
										jobj.getString("thumb_gallery"));
								hmap.put("COUNT", jobj.getString("count"));
								imageList.add(hmap);
							}
						} else {
							if (jobj.getString("gtypeone").equals("Arabic")) {
								HashMap<String, String> hmap = new HashMap<>();

								hmap.put("ID", jobj.getString("id"));
								hmap.put("TITLE", jobj.getString("title"));
								hmap.put("THUMBIMG",
										jobj.getString("thumb_gallery"));
								hmap.put("COUNT", jobj.getString("count"));
								imageList.add(hmap);
							}
						}
					}
				} catch (JSONException e) {
					// A JSONException stops the loop, but the rows parsed before the failing entry
					// stay, and setImageAdapter still binds them.
					e.printStackTrace();
				}
				setImageAdapter();
			}

			@Override
			public void failure(RetrofitError error) {
				progressBar.setVisibility(View.GONE);
				// A dialog appears only when the device has no network; any other failure just
				// hides the spinner.
				if (!CommonClass.isNetworkAvailable(getActivity())) {
					CommonClass.createDialog(getActivity(),
							"Please check the network connection.");
				}
			}
		};
		UILApplication.getService().getGallery(getGallery);

		Images.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Videos.setBackgroundColor(Color.TRANSPARENT);
				Images.setBackgroundResource(R.drawable.green_over);
				Images.setEnabled(false);
				Videos.setEnabled(true);

				// A refetch happens only when the list is empty, for example when the first load
				// failed or matched no entries for the current language.
				if (imageList.size() <= 0) {
					progressBar.setVisibility(View.VISIBLE);
					retrofit.Callback<JsonObject> getImageList = new Callback<JsonObject>() {

						@Override
						public void success(JsonObject jsonObject, retrofit.client.Response response) {
							progressBar.setVisibility(View.GONE);
							try {
								imageList.clear();
								((GridView) rootView
										.findViewById(R.id.gridViewGallery))
										.setAdapter(null);

								JSONObject job = new JSONObject(jsonObject.toString());
								JSONArray jarr = job.getJSONArray("name");
								// As in the first load, every entry whose gtypeone matches the
								// dashboard language is kept.
								for (int i = 0; i < jarr.length(); i++) {
									JSONObject jobj = jarr.getJSONObject(i);
									if (!jobj.getString("gtypeone").equals(from == 1 ? "English" : "Arabic"))
										continue;
									HashMap<String, String> hmap = new HashMap<>();
									hmap.put("ID", jobj.getString("id"));
									hmap.put("TITLE", jobj.getString("title"));
									hmap.put("THUMBIMG", jobj.getString("thumb_gallery"));
									hmap.put("COUNT", jobj.getString("count"));
									imageList.add(hmap);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							setImageAdapter();
						}

						@Override
						public void failure(RetrofitError error) {
							progressBar.setVisibility(View.GONE);
							if (!CommonClass.isNetworkAvailable(getActivity())) {
								CommonClass.createDialog(getActivity(),
										"Please check the network connection.");
							}
						}
					};
					UILApplication.getService().getGallery(getImageList);
				} else {
					setImageAdapter();
				}
			}

		});

		Videos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Images.setBackgroundColor(Color.TRANSPARENT);
				Videos.setBackgroundResource(R.drawable.green_over);
				Images.setEnabled(true);
				Videos.setEnabled(false);

				// The grid is unbound while loading, so the album grid is not left showing under
				// the Videos tab.
				if (videoList.size() <= 0) {
					videoList.clear();
					gridView.setAdapter(null);
					progressBar.setVisibility(View.VISIBLE);

					// Each language has its own video endpoint, so unlike albums the video entries
					// are not filtered by gtypeone.
					if (from == 1) {
						retrofit.Callback<JsonObject> getVideoGalleryEng = new Callback<JsonObject>() {
							@Override
							public void success(JsonObject jsonObject, retrofit.client.Response response) {
								progressBar.setVisibility(View.GONE);
								videoAdapter(jsonObject);
							}

							@Override
							public void failure(RetrofitError error) {
								progressBar.setVisibility(View.GONE);
								if (!CommonClass.isNetworkAvailable(getActivity())) {
									CommonClass.createDialog(getActivity(),
											"Please check the network connection.");
								}
							}
						};
						UILApplication.getService().getVideoGalleryEng(getVideoGalleryEng);
					} else {
						retrofit.Callback<JsonObject> getVideoGalleryArb = new Callback<JsonObject>() {
							@Override
							public void success(JsonObject jsonObject, retrofit.client.Response response) {
								progressBar.setVisibility(View.GONE);
								videoAdapter(jsonObject);
							}

							@Override
							public void failure(RetrofitError error) {
								progressBar.setVisibility(View.GONE);
								if (!CommonClass.isNetworkAvailable(getActivity())) {
									CommonClass.createDialog(getActivity(),
											"Please check the network connection.");
								}
							}
						};
						UILApplication.getService().getVideoGalleryArb(getVideoGalleryArb);
					}

				} else {
					setVideoAdapter();
				}
			}

		});
		return rootView;
	}

	/**
	 * Parses a video response into videoList and binds it. Each entry maps name to TITLE and
	 * vthumbimg to THUMBIMG, and COUNT is fixed at "1", so ImageGalleryAdapter gets the same keys
	 * it reads for albums.
	 */
	private void videoAdapter(JsonObject jsonObject) {
		videoList.clear();
		try {

			JSONObject job = new JSONObject(jsonObject.toString());
			JSONArray jarr = job.getJSONArray("name");
			int count = jarr.length();
			for (int i = 0; i < count; i++) {
				JSONObject jobj = jarr.getJSONObject(i);
				HashMap<String, String> hmap = new HashMap<>();

				hmap.put("ID", jobj.getString("id"));
				hmap.put("TITLE", jobj.getString("name"));
				hmap.put("THUMBIMG", jobj.getString("vthumbimg"));
				hmap.put("VLINK", jobj.getString("vlink"));
				hmap.put("COUNT", "1");
				videoList.add(hmap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setVideoAdapter();
	}

	/**
	 * Binds the grid to imageList and opens ImageGalleryDetailActivity for a tapped album. Any
	 * exception while binding is dropped, which leaves the grid as it was.
	 */
	private void setImageAdapter() {

		try {
			ImageGalleryAdapter adap = new ImageGalleryAdapter(imageList,
					getActivity());
			gridView.setAdapter(adap);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
										long arg3) {
					Intent intent = new Intent(getActivity(),
							ImageGalleryDetailActivity.class);
					// pos indexes the same imageList the adapter was built on, so the album ID
					// matches the tapped cell.
					intent.putExtra("ID", imageList.get(pos).get("ID"));
					intent.putExtra("FROM", from);
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning from a detail activity resumes this fragment, and calling onAttach again
		// rebuilds the shared action bar for this screen.
		onAttach(getActivity());
	}

	/**
	 * Binds the grid to videoList. A tap opens VideoDetailActivity with that row's link and title.
	 */
	private void setVideoAdapter() {
		try {
			ImageGalleryAdapter adap = new ImageGalleryAdapter(videoList,
					getActivity());
			gridView.setAdapter(adap);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
										long arg3) {
					Intent intent = new Intent(getActivity(),
							VideoDetailActivity.class);
					intent.putExtra("LINK", videoList.get(pos).get("VLINK"));
					intent.putExtra("TITLE", videoList.get(pos).get("TITLE"));
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Restores from and home, installs the custom action bar layout, then sets the title, icons
	 * and click handlers for the language in use. The cast requires an AppCompatActivity host that
	 * has a support action bar.
	 */
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// With no arguments, from and home keep their field values, which are 0 from the
		// no-argument constructor and so select the Arabic branch.
		if (getArguments() != null) {
			from = getArguments().getInt("from");
			home = getArguments().getInt("home");
		}
		final AppCompatActivity activity = (AppCompatActivity) act;
		activity.getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		activity.getSupportActionBar().setCustomView(R.layout.custom_actionbar);
		((LinearLayout) activity.findViewById(R.id.layoutActionbar))
				.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.themeColor));

		// English places the menu toggle on the left button and back on the right. The Arabic
		// branch mirrors this, so each side's listener is set per language.
		if (from == 1) {
			((ImageView) activity
					.findViewById(R.id.imageViewMenuEnglishBack))
					.setVisibility(View.GONE);
			((ImageView) activity.findViewById(R.id.imageViewMenuEnglish))
					.setVisibility(View.VISIBLE);
			((TextView) activity.findViewById(R.id.textViewActionbarText))
					.setText("Gallery");
			((TextView) activity.findViewById(R.id.textViewActionbarText))
					.setVisibility(View.VISIBLE);
			((LinearLayout) activity.findViewById(R.id.actionbarLeftButton))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							DashboardEnglish.toggle();
						}
					});
			((ImageView) activity
					.findViewById(R.id.imageViewMenuEnglishSearch))
					.setVisibility(View.GONE);

			// The back icon shows only when home == 1, and its click pops the back stack up to and
			// including the entry named "tag".
			if (home == 1) {
				((ImageView) activity
						.findViewById(R.id.imageViewMenuEnglishBack))
						.setVisibility(View.VISIBLE);
				((LinearLayout) activity
						.findViewById(R.id.actionbarRightButton))
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								FragmentTransaction ft = activity
										.getSupportFragmentManager()
										.beginTransaction();
								// popBackStack is asynchronous, so the pop runs after this click
								// handler returns.
								activity.getSupportFragmentManager()
										.popBackStack("tag",
												FragmentManager.POP_BACK_STACK_INCLUSIVE);
								ft.commit();

							}
						});
			}
		} else {
			((ImageView) activity.findViewById(R.id.imageViewMenuArabicBack))
					.setVisibility(View.GONE);
			((ImageView) activity.findViewById(R.id.imageViewMenuArabic))
					.setVisibility(View.VISIBLE);
			((TextView) activity.findViewById(R.id.textViewActionbarText))
					.setText("الارشيف");
			((TextView) activity.findViewById(R.id.textViewActionbarText))
					.setVisibility(View.VISIBLE);
			((LinearLayout) activity.findViewById(R.id.actionbarRightButton))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// In Arabic the right button toggles the Arabic dashboard's menu.
							DashBoardArabic.toggle();
						}
					});
			((ImageView) activity.findViewById(R.id.imageViewMenuArabicSearch))
					.setVisibility(View.GONE);

			// In Arabic, back moves to the left button and pops the same "tag" entry.
			if (home == 1) {
				((ImageView) activity.findViewById(R.id.imageViewMenuArabicBack))
						.setVisibility(View.VISIBLE);
				((LinearLayout) activity.findViewById(R.id.actionbarLeftButton))
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								FragmentTransaction ft = activity
										.getSupportFragmentManager()
										.beginTransaction();
								activity.getSupportFragmentManager()
										.popBackStack("tag",
												FragmentManager.POP_BACK_STACK_INCLUSIVE);
								ft.commit();

							}
						});
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// This callback runs only when the host activity handles configuration changes itself;
		// otherwise the view is recreated and onCreateView picks the count. An undefined
		// orientation leaves the column count as it was.
		super.onConfigurationChanged(newConfig);
		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			gridView.setNumColumns(2);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			gridView.setNumColumns(4);
		}
	}

}
