/*
 * Holds the ad unit ID strings as public constants; the favorites pager reads favadspagescrollID
 * to configure its banner ad.
 */
package com.callalix.beautiful;

public class AdsInterface {
	public static final String adsmainlistID = "ca-app-pub-0000000000000000/1111111111";
	public static final String adspagescrollID = "ca-app-pub-0000000000000000/1111111111";
	public static final String favadspagescrollID = "ca-app-pub-0000000000000000/1111111111";
	public static final String interstitialmainID = "ca-app-pub-0000000000000000/2222222222";

}
