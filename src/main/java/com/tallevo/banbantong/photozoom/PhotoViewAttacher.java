/*
 * Gives an ImageView pinch, double-tap and drag zoom by driving its image matrix. baseMatrix fits
 * the picture inside the view, zoomMatrix holds the user's zoom and pan in view coordinates, and
 * their product goes to the view. After each change applyMatrix shifts zoomMatrix so the picture
 * is centred or fills the view edge to edge. A global layout listener refits whenever the picture
 * or the view size changes, and cleanup must be called to detach.
 */
package com.tallevo.banbantong.photozoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Zooms an ImageView's picture: fitted inside the view, then pinched or double-tapped between
 * MIN_SCALE and MAX_SCALE and dragged while zoomed, without leaving empty space at the edges.
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	public static final float MIN_SCALE = 1.0f;
	public static final float MID_SCALE = 2.0f;
	public static final float MAX_SCALE = 3.0f;

	private ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix zoomMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Scratch array reused by getScale to read the zoom matrix.
	 */
	private final float[] values = new float[9];
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private Drawable fittedDrawable;
	/**
	 * The picture and size the last fit was done for, so onGlobalLayout refits only when one of
	 * them changes.
	 */
	private int fittedWidth;
	private int fittedHeight;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		Context context = imageView.getContext();
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The detector gives the change since the last event, so it multiplies the current
				// scale; zoom clamps the product to the range 1 to 3.
				zoom(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles between levels: at 1.5 it goes to 2, while at 2 or 2.5 it returns to 1.
				zoom(getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The distances are the old position minus the new, so they are negated to move
				// the picture with the finger; applyMatrix then pulls it back inside the edges.
				zoomMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}
		});
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		// Before layout the view has zero size, so this first fit maps onto an empty rectangle;
		// onGlobalLayout redoes it once the real size differs.
		fit();
	}

	/**
	 * The zoom over the fitted picture, 1 when not zoomed.
	 */
	public float getScale() {
		zoomMatrix.getValues(values);
		// Reading only the X scale is enough because zoomMatrix only ever gets uniform scales and
		// translations.
		return values[Matrix.MSCALE_X];
	}

	private void zoom(float scale, float focusX, float focusY) {
		scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		// Converts the wanted absolute zoom into a factor on the current one: from 2 toward 3 the
		// factor is 1.5, while a pinch down to 0.8 is clamped to 1, giving a factor of 0.5.
		float factor = scale / getScale();
		zoomMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	/**
	 * Fits the current picture inside the view and drops the zoom.
	 */
	private void fit() {
		Drawable drawable = imageView.getDrawable();
		fittedDrawable = drawable;
		fittedWidth = imageView.getWidth();
		fittedHeight = imageView.getHeight();
		baseMatrix.reset();
		zoomMatrix.reset();
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			// CENTER keeps the aspect ratio and centres the picture, leaving bars on one axis when
			// the ratios differ.
			baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
					new RectF(0, 0, fittedWidth, fittedHeight), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/**
	 * Centres a picture smaller than the view and keeps a larger one's edges at the view's edges.
	 */
	private void applyMatrix() {
		Drawable drawable = imageView.getDrawable();
		if (drawable != null) {
			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(zoomMatrix);
			drawMatrix.mapRect(rect);
			// The correction is posted onto zoomMatrix itself, so it persists and later gestures
			// start from the corrected position.
			zoomMatrix.postTranslate(shift(rect.left, rect.right, imageView.getWidth()),
					shift(rect.top, rect.bottom, imageView.getHeight()));
		}
		// Rebuilt after the correction so the view gets the adjusted matrix; with no drawable this
		// path just applies the product unchanged.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(zoomMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			// Picture no wider than the view: it is centred. For start 10, end 210 and size 300
			// the shift is (300 - 200) / 2 - 10 = 40, putting it at 50 to 250.
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			// Larger picture with a gap before its start: move it back so the start touches 0.
			return -start;
		} else if (end < size) {
			// Larger picture with a gap after its end: move it forward so the end reaches the
			// view's edge.
			return size - end;
		}
		return 0;
	}

	@Override
	public void onGlobalLayout() {
		// imageView is null after cleanup, which ends refitting even if the listener still fires.
		if (imageView != null && (imageView.getDrawable() != fittedDrawable
				|| imageView.getWidth() != fittedWidth || imageView.getHeight() != fittedHeight)) {
			fit();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (imageView == null || imageView.getDrawable() == null) {
			// Returning false when there is nothing to zoom leaves the touch to other handling.
			return false;
		}
		// Both detectors see every event; the pinch detector handles scaling, the gesture detector
		// taps and drags.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Detaches from the view; call it when the screen closes.
	 */
	public void cleanup() {
		if (imageView != null) {
			imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			imageView.setOnTouchListener(null);
			imageView = null;
		}
	}
}
