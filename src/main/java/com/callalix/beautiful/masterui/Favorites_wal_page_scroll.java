/*
 * Shows the saved favorite wallpapers as a swipeable pager of thumbnails and lets the user
 * download, set as wallpaper, slideshow or delete the current one. Favorites come from SaveData as
 * strings split on "===" into two parallel static arrays, one of thumbnail URLs and one of full
 * photo URLs, which the static pager adapter also reads. A button click copies the current page's
 * photo URL into the static PhotoURl, a dialog confirms, and an AsyncTask downloads from PhotoURl,
 * with getImageURL setting NameFile as it goes. The slideshow is a Runnable reposted on a
 * main-thread Handler until stopSlide clears it. A media-scanner client can scan the first file in
 * the download folder and open it in a viewer.
 */
package com.callalix.beautiful.masterui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.callalix.beautiful.AdsInterface;
import com.callalix.beautiful.R;
import com.callalix.beautiful.SaveData;
import com.callalix.beautiful.crop.CropImage;
import com.callalix.beautiful.until.ShareSetting;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class Favorites_wal_page_scroll extends FragmentActivity implements
		MediaScannerConnection.MediaScannerConnectionClient {
	/**
	 * MIME type passed to the media scanner in onMediaScannerConnected.
	 */
	private static final String FILE_TYPE = "image/*";
	private Handler m_handler;
	WebPagerAdapter mWebPagerAdapter;
	 /**
	  * Delay between slideshow steps in milliseconds, 4000 ms being 4 seconds.
	  */
	 private int m_interval = 4000;
	public String[] allFiles;
	/**
	 * Parallel arrays: index i of thumbnails and queryPhotoURl belong to the same favorite. They are
	 * static because the static WebPagerAdapter reads them.
	 */
	private static String[] thumbnails;
	private static String[] queryPhotoURl;
 /**
  * Set by the download and wallpaper buttons just before the dialog, then read by whichever task
  * the dialog starts.
  */
 static String PhotoURl = "";
 /**
  * Replaced by getImageURL with the last path segment of the URL before DownloadFileFromURL names
  * its output file.
  */
 static String NameFile = "Anime_Wallpaper_HD.jpg";
	/**
	 * Static, so it outlives one instance; onCreate resets it to false.
	 */
	static boolean isSlide = false;
	private AdView adView;
	ViewPager mViewPager;
	ImageButton button_download, button_set_wallpaper, button_slide,button_delete;
	private MediaScannerConnection conn;
	private String SCAN_PATH;
	/**
	 * One slideshow step: moves to the next page, wrapping to the first, then schedules itself
	 * again. With 3 favorites on page 2, index 3 is not below 3, so it goes back to 0.
	 */
	Runnable m_slideStep = new Runnable() {

		@Override
		public void run() {
			int index = mViewPager.getCurrentItem() + 1;
			if (index >= thumbnails.length)
				index = 0;
			mViewPager.setCurrentItem(index, true);
			// Reposting keeps the slideshow going until stopSlide removes the pending step.
			m_handler.postDelayed(m_slideStep, m_interval);
		}
	};
	private ArrayList<String> arrayFavorites;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		overridePendingTransition(R.anim.activity_leftnin, R.anim.hold);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites_wall_page_scroll);
		// A null or empty list skips all setup and ends the activity with a toast.
		arrayFavorites = SaveData.getStringArrayPref(Favorites_wal_page_scroll.this);
		if(arrayFavorites != null && arrayFavorites .size() >= 1){
		thumbnails= new String[arrayFavorites.size()];
		queryPhotoURl = new String[arrayFavorites.size()];
		for(int i = 0 ; i < arrayFavorites.size(); i++){
			// Each entry must hold the thumbnail URL, "===", then the photo URL; index 0 and index
			// 1 land at the same position in the two arrays.
			String[] list = arrayFavorites.get(i).split("===");
			thumbnails[i] = list[0];
			queryPhotoURl[i] = list[1];
		}
		// Created only after the arrays are filled, because the adapter's count comes from
		// thumbnails.length.
		mWebPagerAdapter = new WebPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mWebPagerAdapter);
		button_download = (ImageButton) findViewById(R.id.dowload);
		button_set_wallpaper = (ImageButton) findViewById(R.id.setwall);
		button_slide = (ImageButton) findViewById(R.id.slide);
		button_delete  = (ImageButton) findViewById(R.id.del);
		// Created on the main thread, so slideshow steps run on the UI thread and can move the
		// pager.
		m_handler = new Handler();
		button_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

					// The current page index picks the full photo URL, which the parallel arrays
					// keep matched to the thumbnail on screen.
					PhotoURl = queryPhotoURl[mViewPager.getCurrentItem()];
					// isWallpaper false selects the download dialog.
					showDownloadQuestion(false, true);

			}
		});
		button_set_wallpaper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
					PhotoURl = queryPhotoURl[mViewPager.getCurrentItem()];
					// isWallpaper true selects the dialog that offers setting the wallpaper with
					// or without cropping.
					showDownloadQuestion(true, false);

		
			}
		});
		// Static state from an earlier instance would otherwise start the toggle in the wrong
		// mode.
		isSlide = false;
		button_slide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isSlide == false)
					startSlide();
				else
					stopSlide();
			}
		});
		button_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// The pager position doubles as the index into the stored list, since the arrays
				// were built from it in the same order.
				int position = mViewPager.getCurrentItem();
				arrayFavorites.remove(position);
				
				// Persists the shortened list at once, so the deletion stands even if the user
				// leaves.
				SaveData.setStringArrayPref(getApplicationContext(), arrayFavorites);
				// Rebuilds both arrays and sets a fresh adapter so the pager shows the new count.
				// Deleting page 2 of 4 leaves 3 pages and moves to page 1; deleting page 0 stays
				// at 0, now showing the former page 1.
				if(arrayFavorites.size() >= 1){
					thumbnails = null;
					queryPhotoURl = null;
					thumbnails= new String[arrayFavorites.size()];
				    queryPhotoURl = new String[arrayFavorites.size()];
					for(int i = 0 ; i < arrayFavorites.size(); i++){
						String[] list = arrayFavorites.get(i).split("===");
						thumbnails[i] = list[0];
						queryPhotoURl[i] = list[1];
					}
					mWebPagerAdapter = new WebPagerAdapter(getSupportFragmentManager());
					mViewPager.setAdapter(mWebPagerAdapter);
					if(position > 0){
						mViewPager.setCurrentItem(position - 1);
					}
				}
				else {
					// Removing the last favorite leaves nothing to show, so the activity closes.
					finish();
				}
		}
		});
        // The banner is built in code and added to its layout container, then loaded with a
        // default ad request.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AdsInterface.favadspagescrollID);
        RelativeLayout adslayout = (RelativeLayout) findViewById(R.id.favoritesadswallscroll);
        adslayout.addView(adView);
        
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
		}
		else{
			Toast.makeText(this, "My favorites is empty!", Toast.LENGTH_LONG).show();	
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back finishes with a slide-out animation and consumes the key; other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.hold, R.anim.activity_rightout);

			ret = true;
		} else
			ret = super.onKeyDown(keyCode, event);

		return ret;
	}

	void startSlide() {

		isSlide = true;
		// The null check lets this run even when the button has not been bound.
		if (button_slide != null) {
			button_slide.setImageResource(R.drawable.btn_pause_slide);
		}
		// Runs the first step at once, so the pager advances immediately and then once every
		// m_interval.
		m_slideStep.run();
	}

	void stopSlide() {
		isSlide = false;
		if (button_slide != null) {
			button_slide.setImageResource(R.drawable.btn_play_slide);
		}
		// A null token removes every pending callback and message on this handler, including the
		// queued step.
		m_handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onPause() {
		// Stops the slideshow so no steps are posted while the activity is not in the foreground.
		stopSlide();
		super.onPause();
	}

	

	/**
	 * Reports every menu item as handled without acting on it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return true;
	}

	/**
	 * Opens the crop screen asking for scaling and a 3:2 aspect; the bitmap itself travels through
	 * the ShareSetting application object, set just before this call.
	 */
	private void startCropImage() {

		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		startActivity(intent);

	}

	/**
	 * Sets the shared NameFile to the text after the last "/" and returns the URL unchanged:
	 * "…/img/abc.jpg" gives "abc.jpg". Because split drops trailing empty strings, "…/img/" gives
	 * "img".
	 */
	public static String getImageURL(String _PhotoURl) {
		String[] _nameFile = _PhotoURl.split("/");
		NameFile = _nameFile[_nameFile.length - 1];
		return _PhotoURl;
	}

	/**
	 * For a wallpaper, "With Crop" and "No Crop" start DownloadBitmapFromURL with crop on or off
	 * and Cancel does nothing; otherwise "Yes" starts DownloadFileFromURL and "No" does nothing.
	 */
	public void showDownloadQuestion(boolean isWallpaper, final boolean isDownload) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (isWallpaper) {
			builder.setMessage("Set as wallpaper?");
			builder.setPositiveButton("With Crop",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The "" argument is not read; the task takes its URL from PhotoURl.
							new DownloadBitmapFromURL(
									Favorites_wal_page_scroll.this, true).execute("");

						}
					});
			builder.setNeutralButton("No Crop",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							new DownloadBitmapFromURL(
									Favorites_wal_page_scroll.this, false).execute("");
						}
					});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
		} else {

			builder.setMessage("Do you want download this wallpaper?");
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							new DownloadFileFromURL(Favorites_wal_page_scroll.this)
									.execute("");
						}
					});
			builder.setNeutralButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					});

		}
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Background Async Task to download file
	 * */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		private Favorites_wal_page_scroll activity;
		private ProgressDialog dialog;
		private Context context;

		public DownloadFileFromURL(Favorites_wal_page_scroll activ) {
			this.activity = activ;
			context = activ;
			// Built in the constructor so it exists when onPreExecute shows it on the UI thread.
			dialog = new ProgressDialog(context);
		}

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Downloading wallpaper. Please wait...");
			dialog.setIndeterminate(false);
			// A maximum of 100 matches the percentages published from doInBackground.
			dialog.setMax(100);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setCancelable(true);
			dialog.show();
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			// Target folder under the external storage root. If it cannot be created, opening the
			// output file throws and the catch below returns null.
			File direct = new File(
					Environment.getExternalStorageDirectory()
							+ "/Anime_Wallpaper_HD");

			if (!direct.exists()) {
				direct.mkdirs();
			}
			int count;
			try {
				// getImageURL must run here because it sets NameFile, which names the output file
				// a few lines below.
				URL url = new URL(getImageURL(PhotoURl));
				URLConnection connection = url.openConnection();
				// getContentLength returns -1 when the server sends no length; then no progress is
				// published and the bar stays at 0.
				connection.connect();
				// getting file length
				int lengthOfFile = connection.getContentLength();

				// input stream to read file - with 8k buffer
				InputStream input = new BufferedInputStream(url.openStream(),
						8192);

				// Output stream to write file
				OutputStream output = new FileOutputStream(direct.toString()
						+ "/" + NameFile);

				byte data[] = new byte[1024];

				long total = 0;

				// Progress worked through: with a 200000-byte file and 50000 read, 50000 * 100 /
				// 200000 = 25. total is a long, so total * 100 does not overflow for large files.
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					// after this onProgressUpdate will be called, when the server gave the length
					if (lengthOfFile > 0)
						publishProgress("" + (int) ((total * 100) / lengthOfFile));

					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();
				// Only non-null matters to onPostExecute, which reports the folder rather than
				// this name.
				return NameFile;
			} catch (Exception e) {
				// Any failure is logged, and the null below makes onPostExecute say so.
				Log.e("Error: ", String.valueOf(e));
			}

			return null;
		}

		/**
		 * Updating progress bar
		 * */
		@Override
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			dialog.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			if (dialog.isShowing())
				dialog.dismiss();
			if (file_url == null) {
				Toast.makeText(Favorites_wal_page_scroll.this, "Error downloading image",
						Toast.LENGTH_LONG).show();
				return;
			}
			// The toast names the folder, not the full file path.
			String direct = Environment.getExternalStorageDirectory() + "/Anime_Wallpaper_HD/"; 
			Toast.makeText(Favorites_wal_page_scroll.this , "Image have saved to: " + direct, Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * The
	 * {@link android.support.v4.view.PagerAdapter} that will provide fragments
	 * representing each object in a collection.
	 */
	public static class WebPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Pages are read from the static arrays, so those must be filled before an adapter is set
		 * on the pager.
		 */
		public WebPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {

			// Builds a fresh fragment for page i carrying its thumbnail URL in its arguments,
			// which survive when the state adapter destroys and recreates the fragment.
			String urlthum = thumbnails[i];
			Fragment fragment = new wallThumbnailPage();
			Bundle args = new Bundle();
			args.putString(wallThumbnailPage.LinkThum, urlthum);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return thumbnails.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Title is one-based: position 0 of 5 gives "1/5".
			return String.valueOf(position + 1) + "/" + thumbnails.length;
		}
	}

	/**
	 * A fragment that shows one favorite wallpaper thumbnail.
	 */
	public static class wallThumbnailPage extends Fragment {

		/**
		 * An empty public constructor lets the framework recreate the fragment from its arguments.
		 */
		public wallThumbnailPage() {
		}

		public static final String LinkThum = "LinkThum";

		String urlthum;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.wall_page_scroll_fragment, container, false);
			urlthum = getArguments().getString(LinkThum);

			AQuery aq = new AQuery(rootView);
			// Loads the thumbnail into the image view with the memory cache off and the file cache
			// on.
			aq.id(R.id.thum).image(urlthum, false, true);

			return rootView;
		}
	}

	/**
	 * Downloads the whole image into memory and decodes it to a Bitmap; onPostExecute then either
	 * sets it as the wallpaper or hands it to the crop screen.
	 */
	class DownloadBitmapFromURL extends AsyncTask<String, String, String> {

		private Favorites_wal_page_scroll activity;
		private ProgressDialog dialog;
		private Context context;
		private boolean isCrop = false;

		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the UI
		 * thread only after the background work ends.
		 */
		Bitmap bitmapImage;

		public DownloadBitmapFromURL(Favorites_wal_page_scroll activ,
				boolean _isCrop) {
			this.activity = activ;
			isCrop = _isCrop;
			context = activ;
			dialog = new ProgressDialog(context);
		}

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Please wait...");
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCancelable(true);
			dialog.show();
		}

		/**
		 * Downloading image in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {

			// Stays null if reading fails or the data can't be decoded; onPostExecute then shows
			// the error instead of setting the wallpaper.
			bitmapImage = null;
			try {
				URL url = new URL(getImageURL(PhotoURl));
				InputStream in = url.openConnection().getInputStream();
				// The full response is buffered in memory before decoding.
				BufferedInputStream bis = new BufferedInputStream(in, 1024 * 8);
				ByteArrayOutputStream out = new ByteArrayOutputStream();

				int len = 0;

				byte[] buffer = new byte[1024];
				while ((len = bis.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
				bis.close();

				byte[] data = out.toByteArray();
				// decodeByteArray returns null if the bytes are not a decodable image, leaving
				// bitmapImage null.
				bitmapImage = BitmapFactory
						.decodeByteArray(data, 0, data.length);

			} catch (IOException e) {
				e.printStackTrace();
			}

			// The result is not used; the outcome reaches onPostExecute through bitmapImage.
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			try {
				// If bitmapImage is null here, getHeight throws and the catch below shows the
				// error toast.
				if (!isCrop) {
					int height = bitmapImage.getHeight();
					int width = bitmapImage.getWidth();
					// Scaling to the bitmap's own width and height keeps its size.
					bitmapImage = Bitmap.createScaledBitmap(bitmapImage, width,
							height, true);
					WallpaperManager myWallpaperManager = WallpaperManager
							.getInstance(getApplicationContext());
					// setBitmap can throw IOException, which lands in the catch below.
					myWallpaperManager.setBitmap(bitmapImage);
					Toast.makeText(Favorites_wal_page_scroll.this, "WALLPAPER SET!",
							Toast.LENGTH_LONG).show();
				} else if (bitmapImage == null) {
					// Nothing was read, so there is no image to crop.
					Toast.makeText(Favorites_wal_page_scroll.this, "Error setting Wallpaper",
							Toast.LENGTH_LONG).show();
				} else {
					// The cast needs the app's Application object to be a ShareSetting; it holds
					// the bitmap because startCropImage sends none in its intent.
					ShareSetting share = (ShareSetting) getApplication();
					share.setShareBitmap(bitmapImage);
					startCropImage();
				}
			} catch (Exception e) {
				Toast.makeText(Favorites_wal_page_scroll.this, "Error setting Wallpaper",
						Toast.LENGTH_LONG).show();
			}
			// Drops the bitmap reference and dismisses the spinner after any outcome.
			bitmapImage = null;
			if (dialog.isShowing())
				dialog.dismiss();
		}

	}

	// Scan

	private void startScan() {
		// Cleared first so a missing folder leaves allFiles null rather than a stale listing.
		allFiles = null;
		File yourDir = new File(Environment.getExternalStorageDirectory()
				+ "/Anime_Wallpaper_HD");
		if (yourDir.exists()) {
			// File.list gives no guaranteed order, so allFiles[0] is whichever entry comes first.
			allFiles = yourDir.list();
			if (allFiles.length >= 1) {
				SCAN_PATH = Environment.getExternalStorageDirectory()
						.toString() + "/Anime_Wallpaper_HD/" + allFiles[0];

				// Any earlier connection is disconnected before being replaced.
				if (conn != null) {
					conn.disconnect();
				}

				// Connecting triggers onMediaScannerConnected, which scans SCAN_PATH;
				// onScanCompleted then opens the result and disconnects.
				conn = new MediaScannerConnection(this, this);
				conn.connect();
			}
		}
	}

	@Override
	public void onMediaScannerConnected() {
		// Relies on startScan having set SCAN_PATH before connecting.
		conn.scanFile(SCAN_PATH, FILE_TYPE);

	}

	@Override
	public void onScanCompleted(String path, Uri uri) {

		try {
			// A null uri means the scan gave no entry, so no viewer is opened.
			if (uri != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
			}
		} finally {
			// Runs even if startActivity throws; setting conn to null keeps the next startScan
			// from disconnecting it again.
			conn.disconnect();
			conn = null;
		}
	}
}
