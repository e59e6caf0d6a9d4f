package com.callalix.beautiful;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.callalix.beautiful.masterui.trangchinh;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): with the stand-in servers that surefire starts, opens the
 * manifest's launcher under Robolectric, follows each activity that it starts until the main screen
 * shows its first page of thumbnails, and saves a screenshot of every screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Sets up the native graphics' JNI constants on the main thread (decodeFileDescriptor is the first
		// call that needs them) before AQuery's threads decode files: there the setup sometimes fails to
		// find java.nio classes, and the native runtime aborts the JVM.
		try (FileInputStream none = new FileInputStream("/dev/null")) {
			BitmapFactory.decodeFileDescriptor(none.getFD());
		}
		Application app = RuntimeEnvironment.getApplication();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for (int screen = 1;; screen++) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, next).setup().get();
			if (activity instanceof trangchinh) {
				GridView grid = (GridView) activity.findViewById(R.id.gridview);
				Wait.until(() -> {
					for (int i = 0; i < grid.getChildCount(); i++) {
						if (((ImageView) grid.getChildAt(i).findViewById(R.id.icon_truyen)).getDrawable() == null) {
							return false;
						}
					}
					return grid.getChildCount() > 0;
				});
				screenshot(activity, screen);
				return;
			}
			screenshot(activity, screen);
			Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
			next = shadowOf(app).getNextStartedActivity();
		}
	}

	static void screenshot(Activity activity, int screen) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file.getAbsolutePath());
	}
}
