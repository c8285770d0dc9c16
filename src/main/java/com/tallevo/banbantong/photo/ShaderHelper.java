package com.tallevo.banbantong.photo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.tallevo.banbantong.R;

/**
 * Draws a ShaderImageView's picture through a BitmapShader, centre-cropped to the view inside its
 * border. Subclasses give the shape: draw() paints it with the shader paint under matrix, which
 * maps the picture's pixels onto the view.
 */
public abstract class ShaderHelper {

	protected int viewWidth;
	protected int viewHeight;

	protected int borderColor = Color.BLACK;
	protected int borderWidth = 0;
	protected float borderAlpha = 1f;

	protected final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	protected final Matrix matrix = new Matrix();

	private Bitmap bitmap;

	public void init(Context context, AttributeSet attrs, int defStyle) {
		if (null != attrs) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShaderImageView, defStyle, 0);
			borderColor = a.getColor(R.styleable.ShaderImageView_siBorderColor, borderColor);
			borderWidth = a.getDimensionPixelSize(R.styleable.ShaderImageView_siBorderWidth, borderWidth);
			borderAlpha = a.getFloat(R.styleable.ShaderImageView_siBorderAlpha, borderAlpha);
			// The TypedArray goes back to its pool and must not be read after this.
			a.recycle();
		}
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(borderColor);
		// Without a border width the stroke would still draw a hairline, so it is made invisible.
		borderPaint.setAlpha(borderWidth > 0 ? (int) (borderAlpha * 255) : 0);
		borderPaint.setStrokeWidth(borderWidth);
	}

	public void onSizeChanged(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		calculate();
	}

	public void onImageDrawableReset(Drawable drawable) {
		bitmap = toBitmap(drawable);
		// CLAMP stretches the edge pixels wherever the shader reaches past the picture, such as
		// under the border.
		imagePaint.setShader(bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The matrix depends on the picture's size, so it is recalculated for each new picture.
		calculate();
	}

	/**
	 * Draws the shaped picture; false when there is nothing to draw yet.
	 */
	public boolean onDraw(Canvas canvas) {
		// Returning false lets ShaderImageView fall back to ImageView's own drawing.
		if (bitmap == null || viewWidth <= 0 || viewHeight <= 0) {
			return false;
		}
		draw(canvas, imagePaint, borderPaint);
		return true;
	}

	/**
	 * Centre-crops the picture into the view less its border.
	 */
	private void calculate() {
		// reset runs even when nothing follows, so a subclass drops its old shape when the picture
		// or size goes away.
		reset();
		matrix.reset();
		if (bitmap == null || viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		float width = viewWidth - 2 * borderWidth;
		float height = viewHeight - 2 * borderWidth;
		// The larger ratio fills both sides and crops the other. Example: view 100x100 with border
		// 5 leaves 90x90; a 180x90 picture gives scale max(0.5, 1.0) = 1.0, translateX = (90 -
		// 180) / 2 = -45, translateY = 0.
		float scale = Math.max(width / bitmapWidth, height / bitmapHeight);
		float translateX = (width - bitmapWidth * scale) / 2;
		float translateY = (height - bitmapHeight * scale) / 2;
		matrix.setScale(scale, scale);
		// The scale is applied first and then the shift, so the shift is in view pixels. In the
		// example that is (-40, 5), and dx = -45.
		matrix.postTranslate(translateX + borderWidth, translateY + borderWidth);
		calculate(bitmapWidth, bitmapHeight, translateX, translateY, scale, translateX / scale, translateY / scale);
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// The drawable's own bitmap is used directly, without drawing it.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size, such as a plain colour, give null and are left to
		// ImageView.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bounds cover the whole bitmap so that the drawable fills it.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Called only with a picture and a view of non-zero size.
	 */
	public abstract void draw(Canvas canvas, Paint imagePaint, Paint borderPaint);

	/**
	 * Takes the picture's size, its offset and scale in the view, and that offset in the picture's
	 * pixels (negative where the picture is cropped).
	 */
	public abstract void calculate(int bitmapWidth, int bitmapHeight, float translateX, float translateY,
			float scale, float dx, float dy);

	/**
	 * Called before every calculation, including those that end without calling calculate(int,
	 * ...).
	 */
	public abstract void reset();
}
