/*
 * ShaderImageView variant that gets its drawing from a RoundedShader, giving a rounded image and a
 * rounded border; each constructor only passes through to the superclass.
 */
package com.tallevo.banbantong.photo;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角边框的ImageView
 * 
 * @see ShaderImageView
 * 
 */
public class RoundedImageView extends ShaderImageView {

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public ShaderHelper createImageViewHelper() {
		return new RoundedShader();
	}

}
