/*
 * Fetches one page of photos from the Flickr REST API, either the configured user's photos or one
 * photoset's, and keeps their IDs, url_o links and size-suffixed image URLs. The constructor does
 * the signed request synchronously and throws on network or JSON errors. Results live in static
 * vectors shared by every instance, so the getters always return the most recently fetched page.
 * The image size suffix comes from ShareSetting's stored quality.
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

public class getAllPhotos {
	/**
	 * Written by each constructor call and read later by getPhotosUrl, so the last caller's
	 * credentials win.
	 */
	private static String secret,key;
	private static Vector VectorPhotosID=new Vector();
	private static Vector urlOriginal=new Vector();
	private static Vector urlMedium=new Vector();
	private static String totalPhoto,SizeSuffixes="";
	static final String methodGetAllPhotos = "flickr.people.getPhotos";
	static final String methodPhotosGetSizes = "flickr.photos.getSizes";
	static final String methodPhotosetGetPhotos = "flickr.photosets.getPhotos";
	
	public  getAllPhotos(String secret1,String key1,int page) throws Exception{
		this(secret1,key1,page,null);
	}
	/**
	 * With a photoset ID this fetches that photoset's page (flickr.photosets.getPhotos) instead.
	 */
	public  getAllPhotos(String secret1,String key1,int page,String photosetID) throws Exception{
		secret=secret1;
		key=key1;
		ShareSetting set=new ShareSetting();
		// ShareSetting keeps its quality in a static field, so this fresh instance still returns
		// the index last set or loaded.
		SizeSuffixes=set.getCurrentQuality();
		photosgetAll(page,photosetID);
	}
	private static void photosgetAll(int page,String photosetID) throws Exception{
		// A null photoset ID selects people.getPhotos and omits the photoset parameter from both
		// URL and signature.
		String method=photosetID==null?methodGetAllPhotos:methodPhotosetGetPhotos;
		String set=photosetID==null?"":"&photoset_id="+photosetID;
		// Flickr signs the MD5 of the secret followed by each name and value in name order. For
		// page 2 with no photoset the input is secret + "api_key"+key + "auth_token"+token +
		// "extrasurl_o" + "formatjson" + "methodflickr.people.getPhotos" + "page2" + "per_page21"
		// + "user_id"+id. The values must match the query string below.
		String sig = secret+"api_key"+key+"auth_token"+ConstantValues.AUTH_TOKEN+"extrasurl_o"+
		"format"+"json"+"method"+method+"page"+page+"per_page"+
				ConstantValues.PER_PAGE+(photosetID==null?"":"photoset_id"+photosetID)+"user_id"+ConstantValues.USER_ID;
		String signature=StreamUtils.MD5(sig);
		String requestUrl = "https://www.flickr.com/services/rest/?method="+method+"&user_id="+
		ConstantValues.USER_ID+set+"&per_page="+ConstantValues.PER_PAGE+"&page="+page+"&extras=url_o";
		requestUrl+="&format=" + "json";
		requestUrl+="&api_key="+key+"&auth_token="+ConstantValues.AUTH_TOKEN+"&api_sig="+signature;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(requestUrl);
		HttpResponse response = httpclient.execute(httpget);
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			// All three lists are cleared per page, so they stay parallel by index.
			VectorPhotosID.clear();urlOriginal.clear();urlMedium.clear();
			// Sentinel read by getTotalPhotos when the reply has no readable total.
			totalPhoto="-1";
			String jsonString = StreamUtils.convertToString(response.getEntity().getContent());
			// With format=json the reply is wrapped as jsonFlickrApi(...). This strips the wrapper
			// before parsing. Only the last ")" closes it; a title may hold others.
			jsonString=jsonString.replace("jsonFlickrApi(", "");
			jsonString=jsonString.substring(0,jsonString.lastIndexOf(")"));
			if (jsonString != null) {
				JSONObject json = new JSONObject(jsonString);
				// people.getPhotos wraps results in "photos", photosets.getPhotos in "photoset";
				// both carry "total" and a "photo" array.
				JSONObject jsonObjectTotal = json.getJSONObject(photosetID==null?"photos":"photoset");
				totalPhoto=jsonObjectTotal.getString("total");
				JSONArray jsonArray = jsonObjectTotal.getJSONArray("photo");
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String id = jsonObject.getString("id"); VectorPhotosID.add(id);
					// A photo with no url_o gets "", so the rest of the page still loads.
					String urlo= jsonObject.optString("url_o"); urlOriginal.add(urlo);
					String photoSecret=jsonObject.getString("secret");
					String farmid=jsonObject.getString("farm");
					String serverid=jsonObject.getString("server");
					//Build ra URL set size Web
					urlMedium.add(generateURL(farmid,serverid,id,photoSecret,SizeSuffixes));
				} 
			}
		} 
	}
	public String [] getphotosID(){
		return (String[]) VectorPhotosID.toArray(new String[VectorPhotosID.size()]);
	}
	public String[] getOriginalUrlPhotos(){
		return (String[]) urlOriginal.toArray(new String[urlOriginal.size()]);
	}
	public String[] getUrlThum(){
		return (String[]) urlMedium.toArray(new String[urlMedium.size()]);
	}
	public int getTotalPhotos(){
		// Falls back to 1 when no total was parsed.
		if(!totalPhoto.equals("-1"))return Integer.parseInt(totalPhoto);
		else return 1;
	}
	/**
	 * Looks up the Original and Medium source URLs of one photo into url[0] and url[1]. It signs
	 * with the static secret and key left by the last getAllPhotos constructor. Errors are only
	 * printed, leaving unfound slots null.
	 */
	static class getPhotosUrl{
		private String  url[] =new String[2];
		public getPhotosUrl(String photoID){
			try {
				getPhotoUrl(photoID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		private void getPhotoUrl(String photoID) throws Exception{
			// Parameters in name order: api_key, auth_token, format, method, photo_id.
			String sig = secret+"api_key"+key+"auth_token"+ConstantValues.AUTH_TOKEN+
			"format"+"json"+"method"+methodPhotosGetSizes+"photo_id"+photoID;
			String signature=StreamUtils.MD5(sig);
			String requestUrl = "https://www.flickr.com/services/rest/?method=" + methodPhotosGetSizes + 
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
						if(jsonObject.getString("label").equals("Original"))url[0]=jsonObject.getString("source"); 
						if(jsonObject.getString("label").equals("Medium"))url[1]=jsonObject.getString("source"); 
					} 
				}
			}
		}
	}
	private static String generateURL(String farmid,String serverid,String id,String photoSecret,String SizeSuffixes){
		if (!SizeSuffixes.equals("")){
			return "https://farm"+farmid+".staticflickr.com/"+serverid+"/"+id+"_"+photoSecret+"_"+SizeSuffixes+".jpg";
		}
		else{
			return "https://farm"+farmid+".staticflickr.com/"+serverid+"/"+id+"_"+photoSecret+".jpg";
		}
	}
}
