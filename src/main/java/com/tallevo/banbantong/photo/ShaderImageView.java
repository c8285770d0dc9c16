/*
 * Hands all shaped drawing to a ShaderHelper that the subclass supplies. Picture and size changes
 * are forwarded so the helper can recompute its shader and matrix, and onDraw falls back to the
 * plain ImageView when the helper reports nothing to draw.
 */
package com.tallevo.banbantong.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture a ShaderHelper draws in a shape.
 */
public abstract class ShaderImageView extends ImageView {

	/**
	 * Not initialised at its declaration, so a value set by getHelper during the superclass
	 * constructor is kept.
	 */
	private ShaderHelper helper;

	public ShaderImageView(Context context) {
		super(context);
		getHelper().init(context, null, 0);
	}

	public ShaderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHelper().init(context, attrs, 0);
	}

	public ShaderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getHelper().init(context, attrs, defStyle);
	}

	/**
	 * Created on first use, which may come from ImageView's constructor.
	 */
	protected ShaderHelper getHelper() {
		if (helper == null) {
			helper = createImageViewHelper();
		}
		return helper;
	}

	public abstract ShaderHelper createImageViewHelper();

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// getDrawable() is passed rather than the argument, so the helper sees exactly what the
		// view now holds, which also covers the resource path below.
		getHelper().onImageDrawableReset(getDrawable());
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		getHelper().onImageDrawableReset(getDrawable());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The helper recomputes its crop matrix for the new size.
		getHelper().onSizeChanged(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// False means no bitmap or no size yet, so ImageView draws the picture unshaped.
		if (!getHelper().onDraw(canvas)) {
			super.onDraw(canvas);
		}
	}
}
