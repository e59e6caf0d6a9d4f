/* Stand-in for Google Mobile Ads' banner size: only the constant that the app names. */
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * Carries no width or height, unlike the library's size.
	 */
	public static final AdSize SMART_BANNER = new AdSize();
}
