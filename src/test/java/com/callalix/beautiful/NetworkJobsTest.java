package com.callalix.beautiful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.callalix.beautiful.masterui.Favorites_wal_page_scroll;
import com.callalix.beautiful.masterui.trangchinh;
import com.callalix.beautiful.masterui.wal_page_scroll;
import com.callalix.beautiful.search.Ketquatimkiem;
import com.callalix.beautiful.until.ConstantValues;
import com.callalix.beautiful.splash.Splash_activity;
import com.callalix.beautiful.until.getAllPhotos;
import com.callalix.beautiful.until.getOriginalUrlPhoto;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
	@Test
	public void startLoadsThePhotosetsIntoTheMainScreenEachTime() throws Exception {
		for (int start = 0; start < 2; start++) {
			Splash_activity splash = Robolectric.buildActivity(Splash_activity.class).setup().get();
			Wait.until(() -> splash.isFinishing());
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(trangchinh.class.getName(), next.getComponent().getClassName());
			assertArrayEquals(new String[] { "72157646687186041", "72157646738178275", "72157645031730001" },
					next.getStringArrayExtra("arrayIDCategory"));
			assertArrayEquals(new String[] { "Mountains and lakes", "City lights (night)", "Drafts" }, next.getStringArrayExtra("arrayCaregoryName"));
		}
	}

	@After
	public void serversUp() {
		System.clearProperty("stub.down");
	}

	@Test
	public void startWithNoNetworkOrOneNotConnectedSaysSoAndOkCloses() throws Exception {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo notConnected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.DISCONNECTED);
		for (NetworkInfo network : new NetworkInfo[] { null, notConnected }) {
			shadowOf(cm).setActiveNetworkInfo(network);
			Splash_activity splash = Robolectric.buildActivity(Splash_activity.class).setup().get();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("No network connection!", shadowOf(dialog).getTitle().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Wait.until(() -> splash.isFinishing());
			ShadowAlertDialog.reset();
		}
	}

	@Test
	public void startWhenThePhotosetFetchFailsSaysSoAndOkCloses() throws Exception {
		System.setProperty("stub.down", "true");
		Splash_activity splash = Robolectric.buildActivity(Splash_activity.class).setup().get();
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("No network connection!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until(() -> splash.isFinishing());
	}

	static trangchinh mainScreen(Intent in, int photos) throws Exception {
		trangchinh main = Robolectric.buildActivity(trangchinh.class, in).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		Wait.until(() -> grid.getCount() == photos);
		return main;
	}

	@Test
	public void browseLoadsTheNextPageWhenTheGridIsScrolledToItsEnd() throws Exception {
		trangchinh main = mainScreen(new Intent(), ConstantValues.PER_PAGE);
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		assertTrue(grid.getLastVisiblePosition() < ConstantValues.PER_PAGE - 1);
		grid.setSelection(ConstantValues.PER_PAGE - 1);
		Wait.until(() -> grid.getCount() == 25);
		assertEquals("https://farm1.staticflickr.com/7004/14000000025_c66d76b07e.jpg", grid.getItemAtPosition(24));
		assertEquals(4, new getAllPhotos(ConstantValues.FLICKR_API_SECRET, ConstantValues.FLICKR_API_KEY, 2).getphotosID().length);
	}

	@Test
	public void categoriesListTheShownPhotosetsAndLoadTheChosenOne() throws Exception {
		Intent in = new Intent().putExtra("arrayIDCategory", new String[] { "72157646687186041", "72157646738178275", "72157645031730001" })
				.putExtra("arrayCaregoryName", new String[] { "Mountains and lakes", "City lights", "Drafts" });
		trangchinh main = mainScreen(in, ConstantValues.PER_PAGE);
		shadowOf(main).clickMenuItem(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(main.getSlidingMenu().isMenuShowing());
		ListView menu = (ListView) ((ViewGroup) main.getSlidingMenu().getChildAt(0)).getChildAt(0);
		assertEquals(3, menu.getCount());
		assertEquals("All photos", menu.getItemAtPosition(0));
		assertEquals("City lights", menu.getItemAtPosition(2));

		menu.performItemClick(null, 2, 2);
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		Wait.until(() -> grid.getCount() == 8);
		assertTrue(((String) grid.getItemAtPosition(0)).contains("/14000000002_"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void aTappedPhotoIsDownloadedAndSetAsWallpaperWithoutCrop() throws Exception {
		trangchinh main = mainScreen(new Intent(), ConstantValues.PER_PAGE);
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		grid.performItemClick(null, 3, 3);
		Intent in = shadowOf(main).getNextStartedActivity();
		assertEquals(ConstantValues.PER_PAGE, in.getStringArrayExtra("arrayThumanai").length);
		wal_page_scroll pager = Robolectric.buildActivity(wal_page_scroll.class, in).setup().get();

		pager.findViewById(R.id.dowload).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), "Beautiful_Girls/14000000004_5d1818e811_o.jpg");
		Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Image have saved to: "));
		byte[] bytes = Files.readAllBytes(saved.toPath());
		Bitmap photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		assertEquals(3000, photo.getWidth());

		pager.findViewById(R.id.setwall).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Wait.until(() -> "WALLPAPER SET!".equals(ShadowToast.getTextOfLatestToast()));
		Bitmap wall = shadowOf(WallpaperManager.getInstance(main)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(2000, wall.getHeight());
	}

	@Test
	public void searchShowsTheMatchingWallpapersAndATapPagesThroughThem() throws Exception {
		Intent in = new Intent().putExtra("keyword", "sunset");
		Ketquatimkiem search = Robolectric.buildActivity(Ketquatimkiem.class, in).setup().get();
		GridView grid = (GridView) search.findViewById(R.id.gridsearch);
		Wait.until(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getCount());
		grid.performItemClick(null, 1, 1);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertArrayEquals(new String[] { "http://wall.alphacoders.com/thumbs/601.jpg", "http://wall.alphacoders.com/thumbs/602.jpg" },
				next.getStringArrayExtra("arrayThumanai"));
		wal_page_scroll pager = Robolectric.buildActivity(wal_page_scroll.class, next).setup().get();
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());

		pager.findViewById(R.id.dowload).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Image have saved to: "));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Beautiful_Girls/602.jpg").length() > 0);
	}

	@Test
	public void twoSearchesAtOnceEachShowTheirOwnSpinnerAndResults() throws Exception {
		Ketquatimkiem sunset = Robolectric.buildActivity(Ketquatimkiem.class, new Intent().putExtra("keyword", "sunset")).create().get();
		Ketquatimkiem blue = Robolectric.buildActivity(Ketquatimkiem.class, new Intent().putExtra("keyword", "blue")).create().get();
		assertEquals("Searching: blue...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		GridView first = (GridView) sunset.findViewById(R.id.gridsearch), second = (GridView) blue.findViewById(R.id.gridsearch);
		Wait.until(() -> first.getAdapter() != null && second.getAdapter() != null);
		assertEquals(2, first.getCount());
		assertEquals(1, second.getCount());
	}

	@Test
	public void aMissingPhotoSaysItsDownloadAndWallpaperFailed() throws Exception {
		String missing = "https://farm1.staticflickr.com/7003/14000000099_0123456789_o.jpg";
		wal_page_scroll pager = PagerTest.openPager(new String[] { "t" }, new String[] { missing }, 0).get();
		pager.findViewById(R.id.dowload).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("Error downloading image", ShadowToast.getTextOfLatestToast());
		pager.findViewById(R.id.setwall).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("Error setting Wallpaper", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pager).getNextStartedActivity());

		SaveData.setStringArrayPref(pager, new ArrayList<String>(Arrays.asList("t===" + missing)));
		Favorites_wal_page_scroll favorites = Robolectric.buildActivity(Favorites_wal_page_scroll.class).setup().get();
		favorites.findViewById(R.id.dowload).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until(() -> ShadowToast.shownToastCount() == 3);
		assertEquals("Error downloading image", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchWithNoResultSaysSoAndOkCloses() throws Exception {
		Ketquatimkiem search = Robolectric.buildActivity(Ketquatimkiem.class, new Intent().putExtra("keyword", "red+zebra")).setup().get();
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "Result not found!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until(() -> search.isFinishing());
	}

	@Test
	public void originalUrlIsTheOriginalSizesSource() throws Exception {
		assertEquals("https://farm1.staticflickr.com/7003/14000000004_5d1818e811_o.jpg", getOriginalUrlPhoto.getPhotoUrl("14000000004"));
	}
}
