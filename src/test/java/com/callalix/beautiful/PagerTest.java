/*
 * Drives the photo pager and the favorites pager under Robolectric. openPager starts
 * wal_page_scroll with thumbnail and photo arrays and a starting index. The tests read page
 * titles, step the slideshow by moving the main looper's clock, and save favorites with the add
 * button. SaveData then reads the favorites back as "thumb===photo" strings, and
 * Favorites_wal_page_scroll pages them and finishes when none remain. Robolectric gives each test
 * fresh preferences, so favorites do not carry between tests.
 */
package com.callalix.beautiful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.callalix.beautiful.masterui.Favorites_wal_page_scroll;
import com.callalix.beautiful.masterui.wal_page_scroll;
import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagerTest {
	/**
	 * setup() takes the activity through create, start, resume and visible, so its views are laid
	 * out and can be clicked at once.
	 */
	static ActivityController<wal_page_scroll> openPager(String[] thumbs, String[] photos, int current) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), wal_page_scroll.class);
		in.putExtra("arrayThumanai", thumbs);
		in.putExtra("arrayUrlPhotoToDown", photos);
		in.putExtra("currentthumnai", current);
		return Robolectric.buildActivity(wal_page_scroll.class, in).setup();
	}

	@Test
	public void pagerOpensAtThePhotoAndSlideshowAdvancesEveryFourSecondsAndWraps() {
		wal_page_scroll a = openPager(new String[] { "t0", "t1", "t2" }, new String[] { "p0", "p1", "p2" }, 1).get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		// Titles count from one over the total, so index 1 of 3 photos reads "2/3".
		assertEquals("2/3", pager.getAdapter().getPageTitle(1).toString());
		ViewGroup ads = (ViewGroup) a.findViewById(R.id.adswallscroll);
		assertTrue(ads.getChildAt(0) instanceof AdView);

		ImageButton slide = (ImageButton) a.findViewById(R.id.slide);
		// The click moves the pager at once from 1 to 2. 4000 ms of looper time later, the
		// slideshow steps past the last page back to 0.
		slide.performClick();
		assertEquals(2, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertEquals(0, pager.getCurrentItem());
		// A second click stops the slideshow: 8000 ms, two whole periods, pass and the page stays
		// at 0.
		slide.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void addedFavoritesArePagedAndDeletingTheLastClosesTheScreen() {
		wal_page_scroll a = openPager(new String[] { "t0", "t1" }, new String[] { "p0", "p1" }, 0).get();
		a.findViewById(R.id.add).performClick();
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
		a.findViewById(R.id.add).performClick();
		assertEquals("Added to my favorites!", ShadowToast.getTextOfLatestToast());
		// The list keeps the order of adding, and each entry is the thumbnail and the photo joined
		// by "===".
		assertEquals(Arrays.asList("t0===p0", "t1===p1"), SaveData.getStringArrayPref(a));

		Favorites_wal_page_scroll f = Robolectric.buildActivity(Favorites_wal_page_scroll.class).setup().get();
		ViewPager pager = (ViewPager) f.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		// After index 1 is deleted, the one remaining page is titled "1/1", so the adapter follows
		// the shortened list.
		f.findViewById(R.id.del).performClick();
		assertEquals(Arrays.asList("t0===p0"), SaveData.getStringArrayPref(f));
		assertEquals("1/1", pager.getAdapter().getPageTitle(0).toString());
		f.findViewById(R.id.del).performClick();
		// Deleting the last entry leaves an empty list rather than the null seen before anything
		// was stored, and the screen closes.
		assertEquals(new ArrayList<String>(), SaveData.getStringArrayPref(f));
		assertTrue(f.isFinishing());
	}

	@Test
	public void favoritesWithNoneStoredSaysSoAndCloses() {
		assertNull(SaveData.getStringArrayPref(RuntimeEnvironment.getApplication()));
		Favorites_wal_page_scroll f = Robolectric.buildActivity(Favorites_wal_page_scroll.class).setup().get();
		assertEquals("My favorites is empty!", ShadowToast.getTextOfLatestToast());
		assertTrue(f.isFinishing());
	}
}
