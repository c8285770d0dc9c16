/*
 * Draws a rounded border around the view, then the image as a rounded rectangle in bitmap
 * coordinates through the inherited shader matrix. viewRect is set on size change, while
 * shaderRect and scaledRadius are set by calculate and cleared by reset.
 */
package com.tallevo.banbantong.photo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.tallevo.banbantong.R;

/**
 * 给ShaderImageView绘制圆角图片与圆角边框的帮助类。
 */
public class RoundedShader extends ShaderHelper {
	private final RectF viewRect = new RectF();
	private final RectF shaderRect = new RectF();

	private int cornerRadius = 0;
	private int scaledRadius;

	@Override
	public void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);

		// 描边以线条中心为准，只有一半线宽落在矩形内，所以使用2倍的线宽。
		borderPaint.setStrokeWidth(borderWidth * 2);

		if (null != attrs) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShaderImageView, defStyle, 0);

			// 圆角半径属性的索引
			cornerRadius = a.getDimensionPixelSize(R.styleable.ShaderImageView_siRadius, cornerRadius);

			a.recycle();
		}
	}

	@Override
	public void draw(Canvas canvas, Paint shaderPaint, Paint borderPaint) {
		// 先绘制边框
		canvas.drawRoundRect(viewRect, cornerRadius, cornerRadius, borderPaint);

		// 再按着色器矩阵绘制圆角图片
		canvas.save();
		canvas.concat(matrix);
		canvas.drawRoundRect(shaderRect, scaledRadius, scaledRadius, shaderPaint);
		canvas.restore();
	}

	@Override
	public void onSizeChanged(int w, int h) {
		super.onSizeChanged(w, h);

		// Inset by borderWidth on each side. With the doubled stroke centred on this edge,
		// borderWidth 4 gives an 8px stroke covering 0 to 8px from the view edge.
		viewRect.set(borderWidth, borderWidth, viewWidth - borderWidth, viewHeight - borderWidth);
	}

	@Override
	public void calculate(int bitmapWidth, int bitmapHeight,
			float translateX, float translateY,
			float scale,
			float dx, float dy) {
		// dx and dy widen the rect by that amount on each side of the bitmap.
		shaderRect.set(-dx, -dy, bitmapWidth + dx, bitmapHeight + dy);
		// The radius is divided by scale because the matrix scales the rect back up. For example,
		// radius 20 at scale 2 gives 10 in bitmap units, which draws as 20 on screen.
		scaledRadius = Math.round(cornerRadius / scale);
	}

	@Override
	public void reset() {
		// An empty rect with zero radius means the rounded image draws nothing until calculate
		// runs again.
		shaderRect.set(0, 0, 0, 0);
		scaledRadius = 0;
	}
}
