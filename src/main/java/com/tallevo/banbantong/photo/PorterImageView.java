/*
 * Masks the picture with a shape that a subclass paints once per view size. Each frame, ImageView
 * draws into an offscreen bitmap, the cached mask is combined onto it with DST_IN, and the result
 * goes to the real canvas. A size change drops the mask, so the next draw rebuilds both bitmaps at
 * the new size.
 */
package com.tallevo.banbantong.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture shows only where a mask, painted by paintMaskCanvas, is opaque.
 */
public abstract class PorterImageView extends ImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint combinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap maskBitmap;
	private Bitmap contentBitmap;
	private Canvas contentCanvas;

	public PorterImageView(Context context) {
		super(context);
		setup();
	}

	public PorterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public PorterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	private void setup() {
		maskPaint.setColor(Color.BLACK);
		// DST_IN keeps the drawn picture only where the mask has alpha, scaled by that alpha, so
		// transparent mask pixels cut the picture away.
		combinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	/**
	 * Paints the mask of a view of width x height on canvas.
	 */
	protected abstract void paintMaskCanvas(Canvas canvas, Paint paint, int width, int height);

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Clearing the mask makes onDraw rebuild the mask and content bitmaps at the new size; the
		// old ones are left for the garbage collector.
		maskBitmap = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Bitmap.createBitmap rejects a zero width or height, so an unmeasured view draws plainly
		// without a mask.
		if (width <= 0 || height <= 0) {
			super.onDraw(canvas);
			return;
		}
		if (maskBitmap == null) {
			maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			paintMaskCanvas(new Canvas(maskBitmap), maskPaint, width, height);
			contentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			contentCanvas = new Canvas(contentBitmap);
		}
		// The content bitmap is reused across frames, so it is cleared first; otherwise the
		// previous frame would show through.
		contentBitmap.eraseColor(Color.TRANSPARENT);
		super.onDraw(contentCanvas);
		// Order matters: the picture must already be in contentBitmap before the mask is applied
		// over it with DST_IN.
		contentCanvas.drawBitmap(maskBitmap, 0, 0, combinePaint);
		canvas.drawBitmap(contentBitmap, 0, 0, null);
	}
}
