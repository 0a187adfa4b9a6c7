/*
 * Adds pinch zoom, double-tap zoom, dragging and tap reporting to an ImageView by driving its
 * image matrix. The shown matrix is the fit-center base matrix followed by the gesture matrix
 * mSuppMatrix. Touch events feed a ScaleGestureDetector and a GestureDetector, whose callbacks
 * change only mSuppMatrix and then call checkAndDisplayMatrix, which clamps translation and pushes
 * the product to the view. Layout passes and new drawables rebuild the base matrix and reset
 * gestures. Double-tap zoom is animated frame by frame, and each frame scales by the ratio between
 * the eased target and the current scale.
 */
package com.garlaria.garlaria.imagescale;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * 给 ImageView 加上双指缩放、双击缩放和拖动。
 * 图片先按 fit-center 显示（基础矩阵），手势只改动附加矩阵，两者相乘后设给 ImageView。
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * Scales are relative to the fit-center size, because getScale reads only the gesture matrix;
	 * 1 means the plain fit-center view.
	 */
	private static final float MIN_SCALE = 1f, MID_SCALE = 1.75f, MAX_SCALE = 3f;
	private static final int ZOOM_DURATION = 200;

	/** 点击图片回调，x、y 为点击位置在图片上的相对坐标（0~1） */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	/** 显示矩阵变化回调，参数为图片当前的显示区域 */
	public interface OnMatrixChangedListener {
		void onMatrixChanged(RectF displayRect);
	}

	private final ImageView mImageView;
	/**
	 * mDrawMatrix and mDisplayRect are reused buffers that getDrawMatrix and getDisplayRect
	 * return, so the next call overwrites any result a caller keeps.
	 */
	private final Matrix mBaseMatrix = new Matrix(), mSuppMatrix = new Matrix(), mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	/**
	 * Scratch array that getScale fills on each call.
	 */
	private final float[] mValues = new float[9];
	private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	private OnPhotoTapListener mPhotoTapListener;
	private OnMatrixChangedListener mMatrixChangeListener;
	// 上次计算基础矩阵时的图片和控件尺寸
	private Drawable mLastDrawable;
	/**
	 * Compared in onGlobalLayout so the base matrix is rebuilt only when one of these changes.
	 */
	private int mLastWidth, mLastHeight;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		// The image matrix set later takes effect only with the MATRIX scale type.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						// 缩放比例限制在 MIN_SCALE 与 MAX_SCALE 之间
						float factor = Math.max(MIN_SCALE / scale,
								Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
						// Example: at scale 2.8 a pinch factor of 1.2 is cut to 3/2.8 ≈ 1.071, so
						// the new scale lands exactly on 3; scaling about the focus keeps the
						// point between the fingers still.
						mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						checkAndDisplayMatrix();
						return true;
					}
				});
		mGestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
						// Drags are ignored during a pinch, so the same events don't both scale
						// and move the image.
						if (mScaleDetector.isInProgress())
							return false;
						// dx and dy are the previous position minus the current one, so they are
						// negated to move the image with the finger.
						mSuppMatrix.postTranslate(-dx, -dy);
						checkAndDisplayMatrix();
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// Only taps inside the shown image are reported, as fractions of its
						// current size; e.g. a tap at x=150 on a rect from 100 to 300 reports
						// 0.25.
						RectF rect = getDisplayRect(getDrawMatrix());
						if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY()))
							mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
									(e.getY() - rect.top) / rect.height());
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// 依次放大到中、大，再回到原始大小
						float scale = getScale();
						// A scale of 1.2 goes to 1.75, 2.0 goes to 3, and 3 goes back to 1, each
						// time zooming about the tap point.
						zoomTo(scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE,
								e.getX(), e.getY());
						return true;
					}
				});
		// If the view isn't laid out yet, its size is zero and the base stays identity until
		// onGlobalLayout runs.
		updateBaseMatrix();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
		mMatrixChangeListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Without a drawable the event isn't consumed and normal view handling runs; otherwise
		// both detectors see every event and it is consumed.
		if (mImageView.getDrawable() == null)
			return false;
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		return true;
	}

	/** 布局完成后，图片或控件尺寸有变化就重新计算基础矩阵 */
	@Override
	public void onGlobalLayout() {
		Drawable d = mImageView.getDrawable();
		int w = mImageView.getWidth(), h = mImageView.getHeight();
		// Checking against the last values keeps the user's zoom through ordinary layout passes;
		// mLastDrawable starts null and the sizes start at 0.
		if (d != mLastDrawable || w != mLastWidth || h != mLastHeight) {
			mLastDrawable = d;
			mLastWidth = w;
			mLastHeight = h;
			updateBaseMatrix();
		}
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Only the X scale is read, which equals Y because every postScale here uses the same
		// factor on both axes; translation doesn't affect it.
		return mValues[Matrix.MSCALE_X];
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		// The base matrix is applied first and the gesture matrix after it, so gesture focus
		// points and translations are in view coordinates.
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private RectF getDisplayRect(Matrix matrix) {
		Drawable d = mImageView.getDrawable();
		if (d == null)
			return null;
		// Mapping the intrinsic bounds through the matrix gives where the image currently sits in
		// the view.
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	/** 以 fit-center 方式把图片放进控件，并清除手势变换 */
	private void updateBaseMatrix() {
		Drawable d = mImageView.getDrawable();
		int w = mImageView.getWidth(), h = mImageView.getHeight();
		mBaseMatrix.reset();
		// Resetting the gesture matrix drops any zoom when the drawable or the view size changes.
		mSuppMatrix.reset();
		// With no drawable, no laid-out size, or a non-positive intrinsic size (a color drawable
		// reports -1), the base stays identity.
		if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0)
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		checkAndDisplayMatrix();
	}

	/** 修正平移：图片比控件小时居中，比控件大时不留空边；然后显示 */
	private void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect(getDrawMatrix());
		if (rect != null) {
			// The correction goes into the gesture matrix, so it carries into later gestures.
			mSuppMatrix.postTranslate(offset(rect.left, rect.right, mImageView.getWidth()),
					offset(rect.top, rect.bottom, mImageView.getHeight()));
		}
		// Recomputed because the translation above changed mSuppMatrix.
		Matrix matrix = getDrawMatrix();
		mImageView.setImageMatrix(matrix);
		if (mMatrixChangeListener != null && (rect = getDisplayRect(matrix)) != null)
			mMatrixChangeListener.onMatrixChanged(rect);
	}

	/**
	 * Returns the shift along one axis. Content no larger than the view is centered: with size 100
	 * and content 40..100, (100-60)/2-40 = -20. Larger content is pulled so no gap shows: 20..220
	 * shifts by -20, and -150..50 shifts by +50.
	 */
	private static float offset(float start, float end, int size) {
		if (end - start <= size)
			return (size - (end - start)) / 2 - start;
		if (start > 0)
			return -start;
		return end < size ? size - end : 0;
	}

	/** 以 (focusX, focusY) 为中心动画缩放到 target */
	private void zoomTo(final float target, final float focusX, final float focusY) {
		final float start = getScale();
		final long startTime = System.currentTimeMillis();
		postAnimation(new Runnable() {
			@Override
			public void run() {
				// t runs from 0 to 1 over ZOOM_DURATION ms and is capped at 1, so the last frame
				// lands exactly on target and stops rescheduling.
				float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
				// postScale multiplies, so the factor is the eased scale divided by the current
				// one; e.g. start 1, target 1.75, eased 0.5 gives 1.375, and at a current 1.2 the
				// factor is about 1.146.
				float factor = (start + (target - start) * mInterpolator.getInterpolation(t)) / getScale();
				mSuppMatrix.postScale(factor, factor, focusX, focusY);
				checkAndDisplayMatrix();
				if (t < 1f)
					postAnimation(this);
			}
		});
	}

	private void postAnimation(Runnable action) {
		// Frames run on the view's animation timing when available, otherwise after about 16 ms
		// (1000/60).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			SDK16.postOnAnimation(mImageView, action);
		else
			mImageView.postDelayed(action, 1000 / 60);
	}
}
