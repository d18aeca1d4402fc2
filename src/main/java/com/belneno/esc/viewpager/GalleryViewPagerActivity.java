package com.belneno.esc.viewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.belneno.esc.fragments.ImageGallerySlide;
import com.belneno.eventsecuritycommittee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the image URLs in imagList, one ImageGallerySlide page each, opened at the
 * "position" extra. "FROM" 1 (the default) gives the English title, any other value the Arabic one.
 */
public class GalleryViewPagerActivity extends AppCompatActivity {

	public static ArrayList<String> imagList = new ArrayList<>();

	/** The URLs this pager shows. */
	protected List<String> images() {
		return imagList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_view_pager);
		getSupportActionBar().setTitle(getIntent().getIntExtra("FROM", 1) == 1 ? "Images" : "صور");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final List<String> urls = images();
		ViewPager pager = (ViewPager) findViewById(R.id.viewPagerGallery);
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				Bundle bundle = new Bundle();
				bundle.putString("url", urls.get(position));
				ImageGallerySlide page = new ImageGallerySlide();
				page.setArguments(bundle);
				return page;
			}

			@Override
			public int getCount() {
				return urls.size();
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}
}
