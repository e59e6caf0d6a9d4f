/*
 * Fixed values shared by the Flickr request builders and the grid layout.
 */
package com.callalix.beautiful.until;

public class ConstantValues {
	/**
	 * Sent as per_page on every photo page request and also included in its signature, so both
	 * must use the same value.
	 */
	public static final int PER_PAGE = 21;
	public static final int GRIDVIEW_COLUMN_WIDTH = 75;
	public static final int GRIDVIEW_SPACING = 30;
	
	public static final String FLICKR_API_KEY = "YOUR_FLICKR_API_KEY"; // Use your key
	public static final String FLICKR_API_SECRET = "YOUR_FLICKR_API_SECRET"; // Use your secret
	public static final String AUTH_TOKEN = "YOUR_FLICKR_AUTH_TOKEN";
	public static final String USER_ID = "YOUR_FLICKR_USER_ID";	// User ID default
	public static final String PHOTOSET_ID = "72157646687186041";
	public static final String PHOTOSET_DEFAULT_ID = "72157646738178275";
	public static final String FLICKR_FORMAT = "json";
	
	/**
	 * IDs of photosets kept in a skip list.
	 */
	public static final String SKIP_PHOTOSET[] = {"72157645031730001" , "72157644398504857"};

}
