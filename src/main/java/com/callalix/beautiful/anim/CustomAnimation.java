package com.callalix.beautiful.anim;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * A screen with a sliding menu whose opening is drawn through the given CanvasTransformer. The
 * subclass sets its content view in onCreate and its menu view with getSlidingMenu().setMenu; the
 * menu is attached to the content once onCreate has run.
 */
public abstract class CustomAnimation extends FragmentActivity {
	private int mTitleRes;
	private SlidingMenu.CanvasTransformer mTransformer;
	private SlidingMenu mSlidingMenu;

	public CustomAnimation(int titleRes, SlidingMenu.CanvasTransformer transformer) {
		mTitleRes = titleRes;
		mTransformer = transformer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setBehindCanvasTransformer(mTransformer);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}
}
