/*
 * Looks up one photo's sizes with a signed flickr.photos.getSizes request built from the fixed
 * credentials, and returns the source URL of the first size labelled "Original". It returns ""
 * when the reply has no entity or no such size, and throws on network or JSON errors.
 */
package com.callalix.beautiful.until;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class getOriginalUrlPhoto {
	public static String getPhotoUrl(String photoID) throws Exception{
		// Name-ordered parameters: api_key, auth_token, format, method, photo_id; the same values
		// appear in the query string.
		String sig = ConstantValues.FLICKR_API_SECRET+"api_key"+ConstantValues.FLICKR_API_KEY+"auth_token"+ConstantValues.AUTH_TOKEN+
		"format"+"json"+"method"+"flickr.photos.getSizes"+"photo_id"+photoID;
		String signature=StreamUtils.MD5(sig);
		String requestUrl = "https://www.flickr.com/services/rest/?method=" + "flickr.photos.getSizes" + 
		"&format=" + "json"+"&api_key="+ConstantValues.FLICKR_API_KEY+
		"&photo_id="+photoID+"&auth_token="+ConstantValues.AUTH_TOKEN+"&api_sig="+signature;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(requestUrl);
		HttpResponse response = httpclient.execute(httpget);
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			String jsonString = StreamUtils.convertToString(response.getEntity().getContent());
			jsonString=jsonString.replace("jsonFlickrApi(", "");
			jsonString=jsonString.replace(")", "");
			if (jsonString != null) {
				JSONObject json = new JSONObject(jsonString);
				JSONArray jsonArray = json.getJSONObject("sizes").getJSONArray("size");
				for(int i = 0; i< jsonArray.length(); i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// Stops at the first "Original" entry; other labels are skipped.
					if(jsonObject.getString("label").equals("Original")) return jsonObject.getString("source");
				} 
			}
		} 
		
		return "";
	}
}
