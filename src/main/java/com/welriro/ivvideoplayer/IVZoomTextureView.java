/*
 * Lets the user pinch-zoom and drag what a TextureView shows by editing one Matrix and pushing it
 * with setTransform. Every touch goes first to a GestureDetector and a ScaleGestureDetector that
 * share one listener; onTouchEvent then tracks a mode that the scroll and fling callbacks check
 * before panning. Pinches and setScale multiply a shared saveScale, clamp it to minScale..maxScale
 * and post a scale to the matrix. Each pan or scale step then calls fixTrans to pull the
 * translation back inside the scaled content's bounds. onMeasure resets the matrix and scale
 * whenever the view's size changes.
 */
package com.welriro.ivvideoplayer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;

public class IVZoomTextureView extends TextureView {

	String Tag = "IVZoomTextureView : ";
	int viewWidth, viewHeight, oldMeasuredWidth, oldMeasuredHeight;
	Matrix matrix, animateStart;
	GestureDetector mGestureDetector;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;
	/**
	 * Holds the nine values read back from matrix by fixTrans.
	 */
	float m[];

	PointF last = new PointF();
	PointF start = new PointF();
	PointF mid = new PointF();
	PointF curr = new PointF();
	static final int THRESHOLD = 10;
	float minScale = 1f;
	float maxScale = 5f;
	/**
	 * Current zoom relative to the fitted size, kept between minScale and maxScale by both scaling
	 * paths.
	 */
	float saveScale = 1f;
	/**
	 * Content size at scale 1; onMeasure sets these equal to the view size.
	 */
	protected float origWidth, origHeight;
	ScaleGestureDetector mScaleDetector;
	Context context;
	float deltaX, deltaY, velX, velY;

	float xFlingFact;
	float yFlingFact;
	/**
	 * Last scroll step, written by onScroll and read by onFling to size each fling step.
	 */
	float xFlingDist;
	float yFlingDist;
	int distItrX;
	int distItrY;
	int distItr;

	public IVZoomTextureView(Context context) {
		super(context);
		sharedConstructing(context);
	}

	public IVZoomTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sharedConstructing(context);
	}

	public IVZoomTextureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		sharedConstructing(context);
	}

	private void sharedConstructing(Context context) {
		try {
			super.setClickable(true);
			this.context = context;
			mScaleDetector = new ScaleGestureDetector(context,
					new BothListener());
			mGestureDetector = new GestureDetector(context, new BothListener());
			matrix = new Matrix();
			m = new float[9];
			// Installs the identity matrix so the view starts unzoomed before the first measure.
			setTransform(matrix);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i(Tag, "onTouchEvent");
		// Both detectors see every event before the mode switch, so their callbacks run with the
		// mode left by the previous event.
		boolean rVal = mGestureDetector.onTouchEvent(event);
		boolean retVal = mScaleDetector.onTouchEvent(event);
		int action = -1;
		try {
			curr = new PointF(event.getX(), event.getY());

			action = event.getActionMasked();

			Log.i(Tag, " mode = " + action);
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				Log.i(Tag, " mode = ACTION_DOWN");
				last.set(curr);
				start.set(last);
				mode = DRAG;
				break;

			case MotionEvent.ACTION_MOVE:
				Log.i(Tag, " mode = ACTION_MOVE");
				if (mode == DRAG) {
					Log.i(Tag, " mode = DRAG");
				}
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				Log.i(Tag, " mode = ACTION_POINTER_DOWN");
				mode = ZOOM;
				break;

			case MotionEvent.ACTION_POINTER_UP:
				Log.i(Tag, " mode = ACTION_POINTER_UP");
				mode = ZOOM;
				break;
			case MotionEvent.ACTION_UP:
				Log.i(Tag, " mode = ACTION_UP");
				mode = DRAG;
				int xDiff = (int) Math.abs(curr.x - start.x);
				int yDiff = (int) Math.abs(curr.y - start.y);
				// Treat a release close to the press point as a click
				if (xDiff < THRESHOLD && yDiff < THRESHOLD)
					performClick();
				break;
			}
			setTransform(matrix);
			invalidate();
		} catch (Exception ex) {
			ex.printStackTrace();
			// Reached only when the switch or the transform update throws; the result then falls
			// back to whether either detector consumed the event.
			if (retVal || rVal)
				return true;
			else
				return false;
		}
		// Returning true keeps the view receiving the rest of the gesture after ACTION_DOWN.
		return true;
	}

	public void setMaxScale(float maxScale) {
		// Clamps the ceiling to 1..10; for example 0.5 becomes 1 and 12 becomes 10.
		this.maxScale = maxScale;
		if (maxScale < 1)
			this.maxScale = 1;
		if (maxScale > 10)
			this.maxScale = 10;
	}

	public float getMaxScale() {
		return maxScale;
	}

	public void setScale(float scale, float focusX, float focusY) {
		float targetScale;
		// Scales below 1 are raised to 1 and those above maxScale lowered to it before the
		// relative factor is worked out.
		if (scale < 1.0f) {
			targetScale = 1.0f;
		} else if (scale > maxScale) {
			targetScale = maxScale;
		} else {
			targetScale = scale;
		}
		changeScaleTo(targetScale, focusX, focusY);

		setTransform(matrix);
		invalidate();
	}

	public float getScale() {
		return saveScale;
	}

	/**
	 * Reads the current translation and shifts it only by the amount needed to bring it back into
	 * range on each axis.
	 */
	void fixTrans() {
		matrix.getValues(m);
		float transX = m[Matrix.MTRANS_X];
		float transY = m[Matrix.MTRANS_Y];

		float fixTransX = getFixTrans(transX, viewWidth, origWidth * saveScale);
		float fixTransY = getFixTrans(transY, viewHeight, origHeight
				* saveScale);

		if (fixTransX != 0 || fixTransY != 0)
			matrix.postTranslate(fixTransX, fixTransY);
	}

	/**
	 * Returns the correction to add to trans. Example: view 1000, content 2000 gives a range of
	 * -1000..0, so trans 50 returns -50 and trans -1200 returns 200; content no larger than the
	 * view may sit anywhere from 0 to the spare space.
	 */
	float getFixTrans(float trans, float viewSize, float contentSize) {
		float minTrans, maxTrans;

		if (contentSize <= viewSize) {
			minTrans = 0;
			maxTrans = viewSize - contentSize;

		} else {
			minTrans = viewSize - contentSize;
			maxTrans = 0;
		}

		if (trans < minTrans)
			return -trans + minTrans;
		if (trans > maxTrans)
			return -trans + maxTrans;
		return 0;
	}

	/**
	 * Blocks dragging on an axis where the scaled content fits inside the view, since it has
	 * nowhere to move.
	 */
	float getFixDragTrans(float delta, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return 0;
		}
		return delta;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);

		// Runs only when the size changed and both sides are non-zero, so repeated layout passes
		// keep the user's zoom.
		if (!((oldMeasuredWidth == viewWidth && oldMeasuredHeight == viewHeight)
				|| viewWidth == 0 || viewHeight == 0)) {
			oldMeasuredHeight = viewHeight;
			oldMeasuredWidth = viewWidth;
			saveScale = 1f;

			if (saveScale == 1) {
				// Fit to screen.
				float scale;

				// Scale now fit with respect to viewable screen height & width.
				scale = 1f;
				scale = 1f;

				scale = Math.min((float) 1, (float) 1);
				// The fit scale is always 1, so the centering space below is 0 and origWidth and
				// origHeight equal the view size.
				matrix.setScale(scale, scale);

				// Center the image
				float redundantYSpace = (float) viewHeight
						- (scale * (float) viewHeight);
				float redundantXSpace = (float) viewWidth
						- (scale * (float) viewWidth);
				redundantYSpace /= (float) 2;
				redundantXSpace /= (float) 2;

				matrix.postTranslate(redundantXSpace, redundantYSpace);

				origWidth = viewWidth - 2 * redundantXSpace;
				origHeight = viewHeight - 2 * redundantYSpace;
				setTransform(matrix);
			}
			fixTrans();
		}

	}

	private void changeScaleTo(float actualScale, float x, float y) {
		float scaleFactor = 1.0f;
		float origScale = saveScale;

		// Converts the absolute target into a factor relative to the current scale; for example
		// from 2 to 3 the factor is 1.5.
		scaleFactor = actualScale / origScale;
		Log.i(Tag, "saveScale = " + saveScale);
		Log.i(Tag, "mScaleFactor = " + scaleFactor);
		saveScale *= scaleFactor;
		Log.i(Tag, "saveScale = " + saveScale);

		// Approximate scale factor
		if (saveScale > maxScale) {
			saveScale = maxScale;
			scaleFactor = maxScale / origScale;
		} else if (saveScale < minScale) {
			saveScale = minScale;
			scaleFactor = minScale / origScale;
		}

		// While the content fits the view on either axis it scales about the view center; only
		// once it overflows both axes is the given focus point used.
		if ((origWidth * saveScale <= viewWidth)
				|| (origHeight * saveScale <= viewHeight)) {
			matrix.postScale(scaleFactor, scaleFactor, viewWidth / 2,
					viewHeight / 2);

		} else {
			matrix.postScale(scaleFactor, scaleFactor, x, y);
		}
		fixTrans();

	}

	private class BothListener implements ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {
		@Override
		public void onLongPress(MotionEvent e) {
			Log.i(Tag, "onLongPress");

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			Log.i(Tag, "onFling velocityX " + velocityX);
			// Only one-finger drags fling; the mode is set in onTouchEvent.
			if (mode == DRAG) {
				if (velocityX < 0)
					velocityX = -velocityX;
				if (velocityY < 0)
					velocityY = -velocityY;
				velX = velocityX;
				velY = velocityY;

				int cnt = 0;

				// One step per 100 px/s on each axis; for example velocityX 2000 and velocityY 0
				// give distItr 20.
				distItrX = Math.round(velocityX / 100);
				distItrY = Math.round(velocityY / 100);

				distItr = distItrX + distItrY;
				xFlingFact = xFlingDist / 50;
				yFlingFact = yFlingDist / 50;

				// Each speed band passed adds distItr more steps; at 2000 px/s the first two bands
				// pass, giving cnt 40.
				if (velX > 500 || velY > 500) {

					for (int i = 0; i < distItr; i++) {
						cnt++;
					}
				}

				if (velX > 1500 || velY > 1500) {

					for (int i = 0; i < distItr; i++) {
						cnt++;
					}
				}

				if (velX > 3000 || velY > 3000) {

					for (int i = 0; i < distItr; i++) {
						cnt++;
					}
				}

				for (int i = 0; i < cnt; i++) {

					for (int ij = 0; ij < 10000; ij++) {

					}
					// Each step moves by one fiftieth of the last scroll step, with fixTrans
					// clamping after every step.
					matrix.postTranslate(xFlingFact, yFlingFact);
					fixTrans();
				}

			}

			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {

			Log.i(Tag, "onDown");
			return true;

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			Log.i(Tag, "onScroll");
			if (mode == DRAG) {
				// GestureDetector reports the previous position minus the current one, so negating
				// gives the direction the finger moved.
				xFlingDist = -distanceX;
				yFlingDist = -distanceY;

				float xDist = getFixDragTrans(xFlingDist, viewWidth, origWidth
						* saveScale);
				float yDist = getFixDragTrans(yFlingDist, viewHeight,
						origHeight * saveScale);
				// The move is applied in ten slices, each clamped by fixTrans.
				for (int i = 0; i < 10; i++) {
					matrix.postTranslate(xDist / 10, yDist / 10);
					fixTrans();
				}
			}
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			Log.i(Tag, "onShowPress");

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.i(Tag, "onSingleTapUp");

			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
			Log.i(Tag, "onScaleBegin ");

			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			try {

				Log.i(Tag, "onScale = " + maxScale);

				float scaleFactor = 1.0f;

				scaleFactor = detector.getScaleFactor();
				Log.i(Tag, "mScaleFactor = " + scaleFactor);
				float origScale = saveScale;
				Log.i(Tag, "saveScale = " + saveScale);

				Log.i(Tag, "mScaleFactor = " + scaleFactor);
				// Uses the detector's factor since the last onScale call, so the zoom builds up
				// across the pinch.
				saveScale *= scaleFactor;
				Log.i(Tag, "saveScale = " + saveScale);

				// Approximate scale factor
				if (saveScale > maxScale) {
					saveScale = maxScale;
					scaleFactor = maxScale / origScale;
				} else if (saveScale < minScale) {
					saveScale = minScale;
					scaleFactor = minScale / origScale;
				}

				// Same pivot rule as changeScaleTo, using the pinch focus once the content
				// overflows both axes.
				if ((origWidth * saveScale <= viewWidth)
						|| (origHeight * saveScale <= viewHeight)) {
					matrix.postScale(scaleFactor, scaleFactor, viewWidth / 2,
							viewHeight / 2);
				} else {
					matrix.postScale(scaleFactor, scaleFactor,
							detector.getFocusX(), detector.getFocusY());
				}
				fixTrans();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			Log.i(Tag, " onScaleEnd");

		}

	}

}
