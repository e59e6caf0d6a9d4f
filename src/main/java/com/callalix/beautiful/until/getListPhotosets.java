/*
 * Calls flickr.photosets.getList with an MD5-signed request and reads each photoset's ID and title
 * into two parallel arrays. Secret, key and results are static, so every instance shares the
 * latest list. The getters return null until a call has parsed a reply, and the method throws on
 * network or JSON errors, leaving the previous arrays in place.
 */
package com.callalix.beautiful.until;

import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class getListPhotosets {
	
	private static String secret,key;
	private static String[] albumID,titleAlbum;
	private static Vector VectorID=new Vector();
	private static Vector VectorTitle=new Vector();
	static final String methodGetList = "flickr.photosets.getList";
	
	public  getListPhotosets(String secret1,String key1){
		// Stored statically; each new instance replaces the credentials for all.
		secret=secret1;key=key1;
	}
	public void photosetGetlist() throws Exception{
		// Parameter names appear in sorted order, api_key, auth_token, format, method, as the
		// signature scheme needs.
		String sig = secret+"api_key"+key+"auth_token"+ConstantValues.AUTH_TOKEN+
		"format"+"json"+"method"+methodGetList;
		String signature=StreamUtils.MD5(sig);
		String requestUrl = "https://www.flickr.com/services/rest/?method=" + methodGetList+ 
		"&format=" + "json"+"&api_key="+key+"&auth_token="+ConstantValues.AUTH_TOKEN+"&api_sig="+signature;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(requestUrl);
		HttpResponse response = httpclient.execute(httpget);
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			String jsonString = StreamUtils.convertToString(response.getEntity().getContent());
			// Only the last ")" closes the jsonFlickrApi( wrapper; a title may hold others.
			jsonString=jsonString.replace("jsonFlickrApi(", "");
			jsonString=jsonString.substring(0,jsonString.lastIndexOf(")"));
			if (jsonString != null) {
				JSONObject json = new JSONObject(jsonString);
				JSONArray jsonArray = json.getJSONObject("photosets").getJSONArray("photoset");
				// Both vectors are static, so they are cleared before a new list is read.
				VectorID.clear();VectorTitle.clear();
				for(int i = 0; i< jsonArray.length(); i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String id=jsonObject.getString("id"); VectorID.add(id);
					// A title is an object whose text sits under "_content", not a plain string.
					String title=jsonObject.getJSONObject("title").getString("_content");VectorTitle.add(title);
				} 
				// Arrays are rebuilt only after the whole list parsed, and index i in both refers
				// to the same photoset.
				albumID = (String[]) VectorID.toArray(new String[VectorID.size()]);
				titleAlbum=(String[]) VectorTitle.toArray(new String[VectorTitle.size()]);
			}
		} 
	}
	public String[] getAlbumID(){
		return albumID;
	}
	public String[] getTitleAlbum(){
		return titleAlbum;
	}
}
