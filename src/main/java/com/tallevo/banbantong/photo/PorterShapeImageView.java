/*
 * Image view whose mask is the drawable from the siShape attribute, painted by its override of
 * PorterImageView's paintMaskCanvas. A bitmap drawable with its own size that differs from the
 * view is drawn through a matrix that scales it to fit and centres it. Any other drawable is
 * stretched to the full view size. One Matrix is created at init and reused on every paint, and
 * fitMatrix shows whether it was set on the current call.
 */
package com.tallevo.banbantong.photo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.tallevo.banbantong.R;

/**
 * 外框为长方形，内容同时包含形状与颜色组合的自定义ImageView。
 * 
 * @see PorterImageView
 * 
 */
public class PorterShapeImageView extends PorterImageView {
	/** 绘制方框的的Drawable */
	private Drawable drawable;

	private Matrix fitMatrix;
	private Matrix matrix;

	public PorterShapeImageView(Context context) {
		super(context);

		// With no attributes the drawable stays null, so paintMaskCanvas paints nothing.
		initAttributes(context, null, 0);
	}

	public PorterShapeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initAttributes(context, attrs, 0);
	}

	public PorterShapeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initAttributes(context, attrs, defStyle);
	}

	private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		if (null != attrs) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShaderImageView, defStyle, 0);

			// 遮罩Drawable属性的索引
			drawable = a.getDrawable(R.styleable.ShaderImageView_siShape);

			a.recycle();
		}

		matrix = new Matrix();
	}

	@Override
	protected void paintMaskCanvas(Canvas canvas, Paint paint, int width, int height) {
		if (null != drawable) {
			if (drawable instanceof BitmapDrawable) {
				updateFitMatrix(width, height);

				// fitMatrix is non-null only if updateFitMatrix set it during this call. Otherwise
				// the bitmap falls through to being stretched below.
				if (null != fitMatrix) {
					int restoreCount = canvas.getSaveCount();

					canvas.save();
					canvas.concat(matrix);
					drawable.draw(canvas);
					// Restores to the count taken before save, so the concat does not carry over
					// into later drawing on this canvas.
					canvas.restoreToCount(restoreCount);

					return;
				}
			}

			// Reached for non-bitmap drawables and for bitmaps that already match the view or have
			// no intrinsic size.
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
		}
	}

	private void updateFitMatrix(int viewWidth, int viewHeight) {
		fitMatrix = null;

		int mw = drawable.getIntrinsicWidth();
		int mh = drawable.getIntrinsicHeight();

		// 如果Drawable具有固定大小且与View大小不相同。
		if (mw > 0 && mh > 0 && (viewWidth != mw || viewHeight != mh)) {
			// Bounds are set to the bitmap's own size so the matrix scales from its pixels, not
			// from the view size.
			drawable.setBounds(0, 0, mw, mh);

			// The smaller ratio keeps the whole bitmap inside the view. For example, a 100x50
			// bitmap in a 300x300 view gives scale min(3, 6) = 3, so it is drawn 300x150.
			float scale = Math.min((float) viewWidth / (float) mw, (float) viewHeight / (float) mh);
			matrix.setScale(scale, scale);

			// The half-gap is rounded to a whole pixel. Continuing the example, th = (300 - 150) *
			// 0.5 + 0.5 = 75.5, truncated to 75, and tw = 0.
			float tw = (int) ((viewWidth - mw * scale) * 0.5f + 0.5f);
			float th = (int) ((viewHeight - mh * scale) * 0.5f + 0.5f);
			matrix.postTranslate(tw, th);

			fitMatrix = matrix;
		}
	}
}
