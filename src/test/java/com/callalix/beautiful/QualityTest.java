/*
 * Checks that the quality chosen in the main screen's dialog is stored under KEYQUALITY and used
 * for the grid's image URLs. It also checks that a stored value is read back when the main screen
 * starts.
 */
package com.callalix.beautiful;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.GridView;

import com.callalix.beautiful.masterui.trangchinh;
import com.callalix.beautiful.until.ShareSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QualityTest {
	@Test
	public void qualityChosenFromTheMainMenuIsStoredAndReadBackAtStart() throws Exception {
		ShareSetting app = (ShareSetting) RuntimeEnvironment.getApplication();
		trangchinh main = Robolectric.buildActivity(trangchinh.class).setup().get();
		// Menu item 4 opens the quality list, and choosing entry 2 stores 2. The grid then loads
		// URLs ending in "_b.jpg".
		shadowOf(main).clickMenuItem(4);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("KEYQUALITY", -1));
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		Wait.until(() -> grid.getCount() > 0 && ((String) grid.getItemAtPosition(0)).endsWith("_b.jpg"));

		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("KEYQUALITY", 0).commit();
		// Starting a new main screen with 0 stored makes the quality read as "m".
		Robolectric.buildActivity(trangchinh.class).setup();
		assertEquals("m", new ShareSetting().getCurrentQuality());
	}
}
