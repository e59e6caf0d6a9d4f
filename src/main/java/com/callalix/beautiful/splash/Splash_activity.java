package com.callalix.beautiful.splash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import com.callalix.beautiful.R;
import com.callalix.beautiful.masterui.trangchinh;
import com.callalix.beautiful.until.ConstantValues;
import com.callalix.beautiful.until.getListPhotosets;

import java.util.Vector;

/**
 * This is the entry screen. It checks for a network, loads the photoset list from Flickr in the
 * background, then opens trangchinh with the IDs and titles.
 */
public class Splash_activity extends Activity {
	getListPhotosets photosets;
	private static Vector arrayCategoryName=new Vector();
	private static Vector arrayLinkCategory=new Vector();
	private static int dem=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_activity);
		if(!isNetworkAvailable())showConnectError();
		else  new queryCategoryFromFlickr().execute("");
	}
	
	/*** tra ve true neu ket noi mang ok, tra ve false co nghia la khong the ket noi vao mang**/
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	//Build dialog thong bao khi khong ket noi duoc mang internet
	public void showConnectError(){

		new AlertDialog.Builder(this)
		.setIcon(R.drawable.icondialog)
		.setTitle("No network connection!")
		.setMessage("Please, Check your network connection and try again. Thanks you!")
		.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
			}   
		}).show();
	}
	// Back key closes the app
		@Override
        public boolean onKeyDown(int keyCode, KeyEvent event)  {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
            	finish();
            	// This ends the whole process, not only this activity.
            	System.exit(0);
            	return true;
            } 
            else {
                return super.onKeyDown(keyCode, event);
            }
        }
		//Chay tren nen app de query lay ve id cua photoset va ten
		class queryCategoryFromFlickr extends AsyncTask<String, String, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				photosets = new getListPhotosets(ConstantValues.FLICKR_API_SECRET,ConstantValues.FLICKR_API_KEY);
			}
			
			/**
			 * Returns null on any failure, which tells onPostExecute to show the connection error.
			 */
			protected String doInBackground(String... f_url) {
				try {
					photosets.photosetGetlist();
				}
				catch(Exception e){System.out.println("eeeeeeeeeeeeee  "+e);return null;}
				return "";
		    }
			protected void onProgressUpdate(String... progress) {}

			@Override
			protected void onPostExecute(String result) {
				// A null result means the fetch threw, and the connection error is shown instead.
				if(result!=null){
					Intent start=new Intent(getApplicationContext(),trangchinh.class);
					// These arrays come from static fields. If no response body arrived they can
					// be null or hold an earlier call's values.
					start.putExtra("arrayIDCategory", photosets.getAlbumID());
					start.putExtra("arrayCaregoryName",photosets.getTitleAlbum());
					startActivity(start);
					finish();
				}
				else showConnectError();
			}
		}
		
}
