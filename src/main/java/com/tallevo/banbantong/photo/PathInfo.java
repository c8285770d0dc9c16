/*
 * Wraps a Path with a width and height that are either measured from the path's bounds or taken
 * from given maximums. It copies the path transformed by a matrix into a destination path.
 */
package com.tallevo.banbantong.photo;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class PathInfo {
	private final Path path;
	private final float height;
	private final float width;

	PathInfo(Path path, float maxWidth, float maxHeight) {
		this.path = path;

		RectF rect = new RectF();
		path.computeBounds(rect, true);

		// Bounds are measured only when both maximums are zero or less; if either is positive,
		// both given values are used as they are.
		if (maxWidth <= 0 && maxHeight <= 0) {
			this.width = (float) Math.ceil(rect.width());
			this.height = (float) Math.ceil(rect.height());

			// Moves the caller's Path in place so its bounds start near 0,0. For example, left 3.6
			// and top 2.4 shift it by -3 (floor) and -2 (round).
			path.offset((float) Math.floor(rect.left) * -1, Math.round(rect.top) * -1);
		} else {
			this.width = maxWidth;
			this.height = maxHeight;
		}
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void transform(Matrix matrix, Path dst) {
		path.transform(matrix, dst);
	}
}
