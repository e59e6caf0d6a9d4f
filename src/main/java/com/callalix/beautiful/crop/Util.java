package com.callalix.beautiful.crop;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for the crop screen.
 */
public class Util {
	/**
	 * Scales b with its aspect kept, so that its width (byHeight false) or its height (byHeight
	 * true) becomes size.
	 */
	public static Bitmap transform(Bitmap b, boolean byHeight, int size) {
		int width = b.getWidth();
		int height = b.getHeight();
		if (byHeight) {
			width = Math.max(1, Math.round((float) width * size / height));
			height = size;
		} else {
			height = Math.max(1, Math.round((float) height * size / width));
			width = size;
		}
		return Bitmap.createScaledBitmap(b, width, height, true);
	}
}
