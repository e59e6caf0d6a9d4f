/*
 * Shows a swipeable pager of thumbnail images whose URLs arrive as intent extras, with buttons to
 * download the matching full-size photo, set it as wallpaper, run a slideshow, or append it to
 * favorites. The download and wallpaper buttons copy the current page's full-size URL into the
 * static PhotoURl, then a confirmation dialog starts one of two AsyncTasks that read PhotoURl,
 * with getImageURL also setting the static NameFile. DownloadFileFromURL streams the bytes into a
 * folder on external storage with a progress bar. DownloadBitmapFromURL decodes the image in
 * memory and either sets the wallpaper at once or hands the bitmap to the application object and
 * opens the crop screen. The slideshow is a Runnable that re-posts itself on a Handler until
 * stopSlide or onPause clears it.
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

public class wal_page_scroll extends FragmentActivity implements
		MediaScannerConnection.MediaScannerConnectionClient {
	/**
	 * Full-size URL of the photo being acted on, shared between the button handlers and the
	 * background tasks; each download or wallpaper click overwrites it.
	 */
	static String PhotoURl = "";
	/**
	 * Replaced by getImageURL with the URL's last path segment before DownloadFileFromURL uses it
	 * as the output file name.
	 */
	static String NameFile = "Beautiful_Girls.jpg";
	ViewPager mViewPager;
	WebPagerAdapter mWebPagerAdapter;
	private AdView adView;
	/**
	 * Static, so it outlives the activity; onCreate resets it before the slide button can read it.
	 */
	static boolean isSlide = false;

	/**
	 * Static so the static adapter and fragment classes can read them; both are filled in onCreate
	 * from intent extras.
	 */
	private static String[] queryPhotoURl;
	private static String[] thumbnails;

	ImageButton button_download, button_set_wallpaper, button_slide,button_add;

	private MediaScannerConnection conn;
	private String SCAN_PATH;
	private static final String FILE_TYPE = "image/*";
	private Handler m_handler;
	private int m_interval = 4000; // slideshow interval in milliseconds
	/**
	 * Advances the pager one page and re-posts itself every m_interval ms, so the slideshow keeps
	 * running until stopSlide clears the handler. With 5 thumbnails, page 4 wraps to page 0.
	 */
	Runnable m_slideStep = new Runnable() {
		@Override
		public void run() {
			int real = mViewPager.getCurrentItem() + 1;
			if (real >= thumbnails.length) {
				real = 0;
			}

			mViewPager.setCurrentItem(real, true);
			m_handler.postDelayed(m_slideStep, m_interval);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_leftnin, R.anim.hold);
		setContentView(R.layout.wall_page_scroll);
		Intent getIntent = getIntent();
		// thumbnails must be present, because the adapter takes the page count from its length.
		thumbnails = getIntent.getStringArrayExtra("arrayThumanai");
		queryPhotoURl = getIntent.getStringArrayExtra("arrayUrlPhotoToDown");
		mWebPagerAdapter = new WebPagerAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mWebPagerAdapter);
		// Called after setAdapter so the requested start index refers to existing pages; defaults
		// to page 0.
		mViewPager.setCurrentItem(getIntent.getIntExtra("currentthumnai", 0));

		button_download = (ImageButton) findViewById(R.id.dowload);
		button_set_wallpaper = (ImageButton) findViewById(R.id.setwall);
		button_slide = (ImageButton) findViewById(R.id.slide);
		button_add = (ImageButton) findViewById(R.id.add);

		m_handler = new Handler();
		
		button_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// PhotoURl is static and is read by the download tasks only when they run, so it
				// has to be set before the dialog is shown. queryPhotoURl is indexed by pager
				// position, but the page count comes from thumbnails. It must therefore be at least
				// as long as thumbnails.
				PhotoURl = queryPhotoURl[mViewPager.getCurrentItem()];
				showDownloadQuestion(false, true);
			}
		});
		
		button_set_wallpaper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same URL hand-off as the download button, but the dialog offers wallpaper
				// choices instead.
				PhotoURl = queryPhotoURl[mViewPager.getCurrentItem()];
				showDownloadQuestion(true, false);
			}
		});
		// Without this reset, a true value left by an earlier instance would make the first tap
		// call stopSlide instead of startSlide.
		isSlide = false;
		button_slide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isSlide) {
					startSlide();
				} else {
					stopSlide();
				}
			}
		});
		
		button_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-read on each tap, so entries saved elsewhere are kept; null means nothing has
				// been saved yet.
				ArrayList<String> newFav = SaveData.getStringArrayPref(getApplicationContext());
		        if(newFav==null)
		        {
		        	newFav=new ArrayList<String>();
		        }
		        // Entries are "thumbnailURL===fullURL". Nothing checks for duplicates, so tapping
		        // twice on one page stores two identical entries.
		        newFav.add(thumbnails[mViewPager.getCurrentItem()]+"==="+queryPhotoURl[mViewPager.getCurrentItem()]);
		        SaveData.setStringArrayPref(getApplicationContext(),newFav);
		        Toast.makeText(getApplicationContext(), "Added to my favorites!", Toast.LENGTH_SHORT).show();
			}
		});
		
		// Create an ad.
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// Add the AdView to the view hierarchy.
		RelativeLayout adslayout = (RelativeLayout) findViewById(R.id.adswallscroll);
		adslayout.addView(adView);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	}

	void startSlide() {
		isSlide = true;
		if (button_slide != null) {
			button_slide.setImageResource(R.drawable.btn_pause_slide);
		}
		// Runs the first step directly, so the pager moves at once and then every m_interval ms.
		m_slideStep.run();
	}

	void stopSlide() {
		isSlide = false;
		if (button_slide != null) {
			button_slide.setImageResource(R.drawable.btn_play_slide);
		}
		// Removing every pending post ends the slideshow, because m_slideStep only re-posts itself
		// when it runs.
		m_handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onPause() {
		// Stopped before the activity leaves the screen, so pages don't advance in the background;
		// on return the user must tap play again.
		stopSlide();
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, consuming it without any action.
		item.getItemId();
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			// Applied right after finish so the closing uses the slide-out animation instead of
			// the default.
			overridePendingTransition(R.anim.hold, R.anim.activity_rightout);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void startCropImage() {
		// The image isn't put in the intent; the crop screen gets it through the ShareSetting
		// application object, filled just before this call.
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		startActivity(intent);
	}

	// -------------------------------------
	public static String getImageURL(String PhotoURl) {
		// the last path segment becomes the saved file name
		String[] _nameFile = PhotoURl.split("/");
		NameFile = _nameFile[_nameFile.length - 1];
		return PhotoURl;
	}

	// --------------------------------------

	public static class wallThumbnailPage extends Fragment {
		public static final String LinkThum = "LinkThum";
		String urlthum;

		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.wall_page_scroll_fragment, container, false);
			// getItem always sets this argument, so pages created by the adapter always have a URL
			// here.
			urlthum = getArguments().getString(LinkThum);

			AQuery aq = new AQuery(rootView);
			// AQuery loads the thumbnail asynchronously into the page's image view, with the
			// memory cache off and the file cache on.
			aq.id(R.id.thum).image(urlthum, false, true);

			return rootView;
		}
	}

	// The Adapter where you pass in the fragments you want to load
	public static class WebPagerAdapter extends FragmentStatePagerAdapter {
		public WebPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {// page nay dc khoi tao lan dau tien,i
										// la vi tri thumbnails
			
			String url = thumbnails[i];
			Fragment fragment = new wallThumbnailPage();
			Bundle args = new Bundle();
			args.putString(wallThumbnailPage.LinkThum, url);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return thumbnails.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {// invoke when scroll
														// page

			return String.valueOf(position + 1) + "/" + thumbnails.length;

		}

	}

	// --------------------------------------
	public void showDownloadQuestion(boolean isSetWall, boolean isDownload) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (isSetWall) {
			builder.setMessage("Set as wallpaper?");

			builder.setPositiveButton("With Crop",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The argument passed to execute is ignored; the task reads the static
							// PhotoURl set by the button handler.
							new DownloadBitmapFromURL(wal_page_scroll.this,
									true).execute("");
						}
					});
			builder.setNeutralButton("No Crop",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							new DownloadBitmapFromURL(wal_page_scroll.this,
									false).execute("");
						}
					});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						// Does nothing; the dialog closes itself after any button.
						public void onClick(DialogInterface dialog, int id) {
						}
					});
		} else {
			builder.setMessage("Do you want download this photo?");
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							new DownloadFileFromURL(wal_page_scroll.this)
									.execute("");
						}
					});
			builder.setNeutralButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					});
		}
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Background Async Task to download file
	 * */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {
		private ProgressDialog dialog;
		private Context context;
		private wal_page_scroll activity;

		public DownloadFileFromURL(wal_page_scroll acces) {
			this.activity = acces;
			this.context = acces;
			// Created here on the UI thread so onPreExecute can show it.
			this.dialog = new ProgressDialog(context);
		}

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Downloading...");
			dialog.setIndeterminate(false);
			dialog.setMax(100);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// No cancel listener is set, so backing out only hides the dialog while the download
			// keeps running.
			dialog.setCancelable(true);
			dialog.show();
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			File direct = new File(Environment.getExternalStorageDirectory()
					+ "/Beautiful_Girls");

			if (!direct.exists()) {
				// Created on demand so the FileOutputStream below has a parent directory.
				direct.mkdirs();
			}

			int count;

			try {
				// getImageURL also sets NameFile, so downloading the same photo twice overwrites
				// the same file.
				URL url2 = new URL(getImageURL(PhotoURl));

				URLConnection connection = url2.openConnection();
				// This connection is used only for the content length; openStream below opens a
				// second connection for the bytes.
				connection.connect();
				// this will be useful so that you can show a tipical 0-100%
				// progress bar
				int lengthOfFile = connection.getContentLength();

				// download the file
				InputStream input = new BufferedInputStream(url2.openStream(),
						8192);

				// Output stream
				OutputStream output = new FileOutputStream(
						Environment.getExternalStorageDirectory().toString()
								+ "/Beautiful_Girls/" + NameFile);

				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					// total is a long, so total * 100 can't overflow; 512000 of 1024000 bytes
					// publishes "50". When the length is unknown (-1) no progress is published and
					// the bar stays at 0.
					total += count;
					// publishing the progress, when the server gave the length....
					if (lengthOfFile > 0)
						publishProgress("" + (int) ((total * 100) / lengthOfFile));
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();
				// The name serves only as a success marker; onPostExecute shows the folder, not
				// the file.
				return NameFile;
			} catch (Exception e) {
				// Any failure, including an unreachable URL or unwritable storage, is logged and
				// ends in the null return below.
				Log.e("Error: ", String.valueOf(e));
			}
			// null tells onPostExecute that nothing was saved
			return null;
		}

		protected void onProgressUpdate(String... progress) {
			// Progress strings are always decimal integers built in doInBackground, so parsing
			// succeeds.
			dialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after the file was downloaded
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (file_url == null) {
				Toast.makeText(wal_page_scroll.this, "Error downloading image",
						Toast.LENGTH_LONG).show();
				return;
			}
			String imagePath = Environment.getExternalStorageDirectory()
					.toString() + "/Beautiful_Girls/";

			Toast.makeText(wal_page_scroll.this,
					"Image have saved to: " + imagePath, Toast.LENGTH_LONG)
					.show();
		}
	}

	private void startScan() {
		// Builds SCAN_PATH from the first name in the folder listing and connects a scanner;
		// onMediaScannerConnected then scans that file and onScanCompleted opens it.
		allFiles = null;
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/Beautiful_Girls");
		if (f.exists()) {
			allFiles = f.list();
			if (allFiles.length >= 1) {// tuc co it nhat 1 cai hinh
				SCAN_PATH = Environment.getExternalStorageDirectory().toString()
						+ "/Beautiful_Girls/" + allFiles[0];
				if (conn != null) {
					// Drops any earlier connection so only one is active.
					conn.disconnect();
				}
				conn = new MediaScannerConnection(this, this);
				conn.connect();
			}

		}
	}

	public String allFiles[];

	public void onMediaScannerConnected() {
		// Called once the connection from startScan is up; conn and SCAN_PATH are set before
		// connect.
		conn.scanFile(SCAN_PATH, FILE_TYPE);
	}

	public void onScanCompleted(String path, Uri uri) {
		try {
			if (uri != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
			}
		} finally {
			conn.disconnect();
			conn = null;
		}
	}

	/**
	 * Background Async Task to Download Image
	 * */
	class DownloadBitmapFromURL extends AsyncTask<String, String, String> {
		private ProgressDialog dialog;
		private Context context;
		private wal_page_scroll activity;
		private boolean isCrop;

		public DownloadBitmapFromURL(wal_page_scroll acces, boolean isCrop) {
			this.activity = acces;
			this.isCrop = isCrop;
			this.context = acces;
			this.dialog = new ProgressDialog(context);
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
		 * Written on the background thread and read in onPostExecute; AsyncTask makes the write
		 * visible on the UI thread.
		 */
		Bitmap bitmapImage = null;

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			// Reset first so a failed read leaves null instead of a previous image.
			bitmapImage = null;
			try {
				URL url2 = new URL(getImageURL(PhotoURl));
				// The whole response is buffered in memory before decoding; decodeByteArray
				// returns null if the bytes are not an image it can decode.
				InputStream in = url2.openConnection().getInputStream();
				BufferedInputStream bis = new BufferedInputStream(in, 8192);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len;
				while ((len = bis.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				out.close();
				bis.close();
				byte[] data = out.toByteArray();
				bitmapImage = BitmapFactory
						.decodeByteArray(data, 0, data.length);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The result is always null; onPostExecute reads bitmapImage instead.
			return null;
		}

		protected void onProgressUpdate(String... progress) {

		}

		@Override
		protected void onPostExecute(String file_url) {
			try {
				if (!isCrop) {
					// A null bitmap throws here, and the catch below shows the error toast.
					int height = bitmapImage.getHeight();
					int width = bitmapImage.getWidth();
					// Scaling to its own width and height yields a same-size copy.
					bitmapImage = Bitmap.createScaledBitmap(bitmapImage, width,
							height, true);

					WallpaperManager myWallpaperManager = WallpaperManager
							.getInstance(getApplicationContext());
					// setBitmap can throw an IOException, which the catch below turns into the
					// error toast.
					myWallpaperManager.setBitmap(bitmapImage);
					Toast.makeText(wal_page_scroll.this, "WALLPAPER SET!",
							Toast.LENGTH_LONG).show();
				} else if (bitmapImage == null) {
					// Nothing was read, so there is no image to crop.
					Toast.makeText(wal_page_scroll.this, "Error setting Wallpaper",
							Toast.LENGTH_LONG).show();
				} else {
					// Requires the application class to be ShareSetting; a failed cast also lands
					// in the catch.
					ShareSetting share = (ShareSetting) getApplication();
					share.setShareBitmap(bitmapImage);
					startCropImage();
				}
			} catch (Exception e) {
				Toast.makeText(wal_page_scroll.this, "Error setting Wallpaper",
						Toast.LENGTH_LONG).show();
			}

			// Drops the task's reference; on the crop path ShareSetting still holds the bitmap.
			bitmapImage = null;
			// dismiss the dialog after the image was handled
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

		}
	}
}
