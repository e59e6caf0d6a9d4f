package com.callalix.beautiful;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Keeps the favorites list ("thumbnailUrl===photoUrl" entries) in the default SharedPreferences as
 * a JSON array.
 */
public class SaveData {
	static final String KEYFAVORITES = "KEYFAVORITES";

	/**
	 * Returns the saved list, or null when nothing was saved.
	 */
	public static ArrayList<String> getStringArrayPref(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String json = prefs.getString(KEYFAVORITES, null);
		if (json == null) {
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (JSONException e) {
			return null;
		}
		return list;
	}

	public static void setStringArrayPref(Context context, ArrayList<String> values) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(KEYFAVORITES, new JSONArray(values).toString());
		editor.commit();
	}
}
