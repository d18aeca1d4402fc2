/*
 * Robolectric tests of the gallery screen, reached from the dashboard's menu or its wheel. In
 * Arabic the grid lists only the Arabic galleries; tapping one opens ImageGalleryDetailActivity,
 * and tapping an image there opens GalleryViewPagerActivity at that index. In English the Videos
 * tab swaps the grid to the videos, and tapping one opens VideoDetailActivity on its link. The
 * helpers ids and thumb read the adapters' items as HashMaps keyed "ID" and "THUMBIMG".
 */
package com.belneno.esc.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belneno.esc.AppRun;
import com.belneno.esc.viewpager.GalleryViewPagerActivity;
import com.belneno.eventsecuritycommittee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {

    /** Arabic: only the Arabic galleries → the tapped gallery's images → the pager at the tapped image. */
    @Test
    public void galleryOpensItsImagesAndThePagerAtTheTappedOne() {
        // This test's expectations show that an argument of false gives the Arabic galleries and
        // true gives the English ones.
        AppCompatActivity dash = TouristPlacesFragmentTest.dashboard(false);
        dash.findViewById(R.id.menuGallery).performClick();
        AppRun.idle(500);
        GridView grid = dash.findViewById(R.id.gridViewGallery);
        AppRun.waitFor(() -> grid.getAdapter() != null);
        // ids turns the adapter's IDs into a string in adapter order, so both the set of galleries
        // and their order are checked.
        assertEquals("[1, 3]", ids(grid));
        assertEquals(2, grid.getNumColumns());
        // A null view is passed because only the position and id are used to pick the gallery;
        // position 1 is the gallery with ID 3.
        grid.performItemClick(null, 1, 1);

        ImageGalleryDetailActivity gallery = AppRun.next(dash, ImageGalleryDetailActivity.class);
        assertEquals("صور", ((TextView) gallery.findViewById(R.id.textViewActionbarText)).getText().toString());
        GridView images = gallery.findViewById(R.id.gridViewImageGallery);
        AppRun.waitFor(() -> images.getAdapter() != null);
        // The thumbnail at position 1 is the image tapped next, and its URL is later matched
        // against the pager's list.
        assertEquals("https://esc.example/events/dp/galleryuploads/design_workshop_ar.png", thumb(images, 1));
        images.performItemClick(null, 1, 1);

        GalleryViewPagerActivity pager = AppRun.next(gallery, GalleryViewPagerActivity.class);
        // The pager opens at index 1, the tapped position. Its static imagList must hold the same
        // URL at that index as the grid's thumbnail.
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.viewPagerGallery)).getCurrentItem());
        assertEquals(thumb(images, 1), GalleryViewPagerActivity.imagList.get(1));
    }

    /** English: the Videos tab fetches the videos into the grid; a tap opens the video screen on its link. */
    @Test
    public void videosTabOpensTheVideoScreen() {
        AppCompatActivity dash = TouristPlacesFragmentTest.dashboard(true);
        dash.findViewById(R.id.menuGallery).performClick();
        AppRun.idle(500);
        GridView grid = dash.findViewById(R.id.gridViewGallery);
        AppRun.waitFor(() -> grid.getAdapter() != null);
        assertEquals("[2, 4]", ids(grid));
        // While the Images tab is active, its own button is disabled.
        assertFalse(dash.findViewById(R.id.ButtonGalleryImages).isEnabled());

        dash.findViewById(R.id.ButtonGalleryVideos).performClick();
        // The wait needs both a new adapter and a count of 1, because the grid keeps its gallery
        // adapter until the video fetch completes.
        AppRun.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertFalse(dash.findViewById(R.id.ButtonGalleryVideos).isEnabled());
        assertTrue(dash.findViewById(R.id.ButtonGalleryImages).isEnabled());
        grid.performItemClick(null, 0, 0);

        VideoDetailActivity video = AppRun.next(dash, VideoDetailActivity.class);
        assertEquals("Fireworks Night at Burj Park - Highlights", video.getSupportActionBar().getTitle().toString());
        // The video screen's title comes from the video's title, and its web view loads the
        // video's link.
        assertEquals("https://esc.example/events/dp/videos/1", shadowOf(video.webView).getLastLoadedUrl());
    }

    /** Opened from the wheel and recreated by the system: still the English galleries, with the back button. */
    @Test
    public void englishGalleryKeepsItsLanguageAndBackButtonWhenRecreated() {
        AppCompatActivity dash = DepartmentsTest.recreatedEnglish("Gallery", R.id.buttonGalleryDashboard);
        // A back button on the English menu must be visible after recreation, because this screen
        // was opened from the wheel.
        assertEquals(View.VISIBLE, dash.findViewById(R.id.imageViewMenuEnglishBack).getVisibility());
        GridView grid = dash.findViewById(R.id.gridViewGallery);
        AppRun.waitFor(() -> grid.getAdapter() != null);
        assertEquals("[2, 4]", ids(grid));
    }

    @SuppressWarnings("unchecked")
    private static String thumb(GridView grid, int position) {
        // The item at the given position is read as a HashMap, and its "THUMBIMG" value is
        // returned.
        return ((HashMap<String, String>) grid.getAdapter().getItem(position)).get("THUMBIMG");
    }

    @SuppressWarnings("unchecked")
    private static String ids(GridView grid) {
        // Two items with IDs 2 and 4 produce "[2, 4]": there is no separator before the first ID
        // and ", " before each later one.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            s.append(i == 0 ? "" : ", ").append(((HashMap<String, String>) grid.getAdapter().getItem(i)).get("ID"));
        return "[" + s + "]";
    }
}
