/*
 * Polls the condition for up to 300 rounds of 50 ms, about 15 seconds. Each sleep lets background
 * threads progress, and each idle() runs what they posted to the main looper.
 */
package com.callalix.beautiful;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until the background work that a job started has shown its result. */
class Wait {
	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
