/*
 * Stand-in for the SlidingMenu library, which no registry here serves: a small working sliding
 * menu with only the members that this app calls. Opening and closing slide the activity's content
 * aside while percentOpen runs between 0 and 1, and the menu behind it is drawn through the
 * CanvasTransformer.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Has no touch handling, so only calls move it, while the library also opens and closes the menu
 * by dragging.
 */
public class SlidingMenu extends FrameLayout {
	public static final int SLIDING_CONTENT = 1;
	/** The share of the width that the content moves aside when the menu is open. */
	static final float BEHIND_SHARE = 0.8f;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout mMenu;
	private final FrameLayout mContent;
	private CanvasTransformer mTransformer;
	private float mPercentOpen;
	private ValueAnimator mAnimator;

	public SlidingMenu(Context context) {
		super(context);
		mMenu = new FrameLayout(context);
		mContent = new FrameLayout(context);
		mMenu.setVisibility(View.INVISIBLE);
		addView(mMenu, new LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels * BEHIND_SHARE),
				LayoutParams.MATCH_PARENT));
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		mTransformer = transformer;
	}

	/** Moves the activity's content views into this menu's content and puts the menu in their place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored and the content children are always moved, whereas the library
		// with SLIDING_WINDOW slides the whole window instead.
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		while (root.getChildCount() > 0) {
			View child = root.getChildAt(0);
			root.removeViewAt(0);
			mContent.addView(child);
		}
		root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		mMenu.removeAllViews();
		mMenu.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return mPercentOpen > 0;
	}

	public void toggle() {
		slideTo(isMenuShowing() ? 0 : 1);
	}

	public void showContent() {
		slideTo(0);
	}

	private void slideTo(float target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mPercentOpen, target);
		mAnimator.setDuration(250);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setPercentOpen((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	void setPercentOpen(float percentOpen) {
		mPercentOpen = percentOpen;
		mContent.setTranslationX(mMenu.getLayoutParams().width * percentOpen);
		mMenu.setVisibility(percentOpen > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child != mMenu || mTransformer == null) {
			return super.drawChild(canvas, child, drawingTime);
		}
		int save = canvas.save();
		mTransformer.transformCanvas(canvas, mPercentOpen);
		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(save);
		return result;
	}
}
