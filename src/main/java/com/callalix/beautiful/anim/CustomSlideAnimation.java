/*
 * Registers a slide animation for the sliding menu that moves the canvas up from below as the menu
 * opens, easing along a cubic curve.
 */
package com.callalix.beautiful.anim;

import android.graphics.Canvas;
import android.view.animation.Interpolator;

import com.callalix.beautiful.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class CustomSlideAnimation extends CustomAnimation {

	private static Interpolator interp = new Interpolator() {

		@Override
		public float getInterpolation(float t) {
			// Cubic ease-out: t = 0.5 gives (-0.5)³ + 1 = 0.875, so motion is fast at first and
			// slows near the end.
			t -= 1.0f;
			return t * t * t + 1.0f;
		}

	};

	public CustomSlideAnimation() {
		super(R.string.anim_slide, new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// At half open the canvas still sits 12.5% of its height below its resting place;
				// at fully open the offset is 0.
				float oneMinus = 1 - interp.getInterpolation(percentOpen);
				canvas.translate(0, canvas.getHeight() * oneMinus);
			}
		
		});
	}

}
