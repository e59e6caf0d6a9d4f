package com.callalix.beautiful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.callalix.beautiful.crop.CropImage;
import com.callalix.beautiful.until.ShareSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
	/** Three bands of 1000 px: red, green, blue. */
	static Bitmap bands(int height) {
		Bitmap b = Bitmap.createBitmap(3000, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		for (int i = 0; i < 3; i++) {
			Paint p = new Paint();
			p.setColor(colors[i]);
			c.drawRect(i * 1000, 0, (i + 1) * 1000, height, p);
		}
		return b;
	}

	static void drag(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	@Test
	public void theFramedPartThatTheUserMovedBecomesTheWallpaper() throws Exception {
		ShareSetting app = (ShareSetting) RuntimeEnvironment.getApplication();
		app.setShareBitmap(bands(1000));
		assertEquals(2000, app.getShareBitmap().getWidth());
		assertEquals(667, app.getShareBitmap().getHeight());

		Intent in = new Intent(app, CropImage.class).putExtra("scale", true).putExtra("aspectX", 3).putExtra("aspectY", 2);
		CropImage a = Robolectric.buildActivity(CropImage.class, in).setup().visible().get();
		drag(a.findViewById(R.id.image), 10, 300);
		a.findViewById(R.id.save).performClick();

		Bitmap wall = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		int width = a.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width, wall.getWidth());
		assertEquals(width * 2 / 3, wall.getHeight(), 1);
		// The frame, 1000 of the 2000 px, was moved to the right edge: a third green, the rest blue.
		assertEquals(Color.GREEN, wall.getPixel(width / 6, 10));
		assertEquals(Color.BLUE, wall.getPixel(width - 1, 10));
		assertEquals("WALLPAPER SET!", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
