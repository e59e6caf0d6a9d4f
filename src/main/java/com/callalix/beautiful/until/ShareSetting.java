/*
 * Holds app-wide state in static fields: an image quality index, persisted in the default
 * SharedPreferences under KEYQUALITY, and one bitmap passed between screens. Because the fields
 * are static, a newly built instance, as in getAllPhotos, sees the same values.
 */
package com.callalix.beautiful.until;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.callalix.beautiful.crop.Util;

public class ShareSetting extends Application{
	/**
	 * 1 matches the default in loadIntQualityPref and maps to the empty suffix.
	 */
	private static int currentQuality=1;
	static final String KEYQUALITY="KEYQUALITY";
	static Bitmap mBitmapEdit;
	int MAXSIZE=2000;
	public int getIntCurrentQuality(){
		return currentQuality;
	}
	public String getCurrentQuality(){
		String Q="";
		// 0 gives "m" and 2 gives "b"; 1 and any other index give "", which generateURL treats as
		// no suffix.
		switch (currentQuality){
		case 0:
				Q="m";
				break;
		case 1:
				Q="";
				break;
		case 2:
				Q="b";
				break;
		}
		return Q;
	}
	
	public void setIntQualityPref(Context context, int QualityIndex){
		currentQuality=QualityIndex;
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt(KEYQUALITY, QualityIndex);
		// commit writes synchronously, so the stored index is saved before this returns.
		editor.commit();
	}
	public void loadIntQualityPref(Context context){
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		currentQuality=sharedPref.getInt(KEYQUALITY, 1);
	}
	
	public void setShareBitmap(Bitmap b){
		if(b!=null){
			// Width is checked first, so a 3000x2500 bitmap is passed to Util.transform only once,
			// with the width flag false.
			if (b.getWidth()>MAXSIZE){
				b=Util.transform(b, false, MAXSIZE);
			}else if (b.getHeight()>MAXSIZE){
				b=Util.transform(b, true, MAXSIZE);
			}
		}
		mBitmapEdit=b;	
	}
	
	public Bitmap getShareBitmap(){
		return mBitmapEdit;
	}
}
