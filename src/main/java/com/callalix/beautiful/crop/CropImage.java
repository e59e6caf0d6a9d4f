package com.callalix.beautiful.crop;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.callalix.beautiful.R;
import com.callalix.beautiful.until.ShareSetting;

import java.io.IOException;

/**
 * Shows the bitmap handed through ShareSetting with a frame of aspectX:aspectY that the user drags
 * across it. Save sets the framed part as the wallpaper, scaled to the screen's width when the
 * "scale" extra is true.
 */
public class CropImage extends Activity {
	private Bitmap mBitmap;
	private boolean mScale;
	private CropView mImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);
		mBitmap = ((ShareSetting) getApplication()).getShareBitmap();
		if (mBitmap == null) {
			finish();
			return;
		}
		mScale = getIntent().getBooleanExtra("scale", false);
		mImageView = (CropView) findViewById(R.id.image);
		mImageView.setBitmap(mBitmap, getIntent().getIntExtra("aspectX", 1), getIntent().getIntExtra("aspectY", 1));
		findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveClicked();
			}
		});
	}

	private void onSaveClicked() {
		Rect r = mImageView.getCropRect();
		Bitmap cropped = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
		if (mScale) {
			cropped = Util.transform(cropped, false, getResources().getDisplayMetrics().widthPixels);
		}
		try {
			WallpaperManager.getInstance(getApplicationContext()).setBitmap(cropped);
			Toast.makeText(this, "WALLPAPER SET!", Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			Toast.makeText(this, "Error setting Wallpaper", Toast.LENGTH_LONG).show();
		}
		finish();
	}

	/**
	 * Draws the bitmap fitted to the view, darkened outside the crop frame. The frame is the
	 * largest of its aspect that fits the bitmap, and dragging moves it within the bitmap.
	 */
	public static class CropView extends View {
		private Bitmap mBitmap;
		private final Rect mCrop = new Rect();
		private final Paint mFramePaint = new Paint();
		private float mLastX, mLastY;

		public CropView(Context context, AttributeSet attrs) {
			super(context, attrs);
			mFramePaint.setStyle(Paint.Style.STROKE);
			mFramePaint.setStrokeWidth(3);
			mFramePaint.setColor(Color.WHITE);
		}

		void setBitmap(Bitmap bitmap, int aspectX, int aspectY) {
			mBitmap = bitmap;
			int w = bitmap.getWidth();
			int h = w * aspectY / aspectX;
			if (h > bitmap.getHeight()) {
				h = bitmap.getHeight();
				w = h * aspectX / aspectY;
			}
			int left = (bitmap.getWidth() - w) / 2;
			int top = (bitmap.getHeight() - h) / 2;
			mCrop.set(left, top, left + w, top + h);
			invalidate();
		}

		Rect getCropRect() {
			return new Rect(mCrop);
		}

		/** How much the fitted bitmap is scaled on the screen. */
		private float scale() {
			return Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (mBitmap == null) {
				return;
			}
			float scale = scale();
			canvas.save();
			canvas.translate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
			canvas.scale(scale, scale);
			canvas.drawBitmap(mBitmap, 0, 0, null);
			canvas.save();
			canvas.clipOutRect(mCrop);
			canvas.drawColor(0x99000000);
			canvas.restore();
			canvas.drawRect(new RectF(mCrop), mFramePaint);
			canvas.restore();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_MOVE && mBitmap != null) {
				int dx = Math.round((event.getX() - mLastX) / scale());
				int dy = Math.round((event.getY() - mLastY) / scale());
				dx = Math.max(-mCrop.left, Math.min(dx, mBitmap.getWidth() - mCrop.right));
				dy = Math.max(-mCrop.top, Math.min(dy, mBitmap.getHeight() - mCrop.bottom));
				mCrop.offset(dx, dy);
				invalidate();
			}
			mLastX = event.getX();
			mLastY = event.getY();
			return true;
		}
	}
}
