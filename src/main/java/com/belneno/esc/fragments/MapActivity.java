/*
 * Shows a map screen whose Up action finishes the activity. Once the map fragment delivers its map
 * asynchronously, the activity places a marker at the coordinates from the intent and animates the
 * camera to them at zoom 15.
 */
package com.belneno.esc.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belneno.eventsecuritycommittee.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * One event on the map: a marker titled TITLE at the LATITUDE / LONGITUDE extras (strings), with the
 * camera on it. Coordinates that do not parse leave the map without a marker.
 */
public class MapActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_map);
		// Final so the map callback can reuse it as the marker's title.
		final String title = getIntent().getStringExtra("TITLE");
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
				.getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						try {
							// A missing extra makes parseDouble throw a NullPointerException, and
							// a non-numeric one a NumberFormatException. Both land in the catch
							// below before any marker is added.
							LatLng position = new LatLng(
									Double.parseDouble(getIntent().getStringExtra("LATITUDE")),
									Double.parseDouble(getIntent().getStringExtra("LONGITUDE")));
							googleMap.addMarker(new MarkerOptions().position(position).title(title));
							// animateCamera moves the view smoothly to the marker rather than
							// jumping.
							googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(
									new CameraPosition.Builder().target(position).zoom(15).build()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Up just closes this screen and returns to whatever started it, without using a declared
		// parent activity.
		finish();
		return true;
	}
}
