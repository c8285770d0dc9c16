/*
 * Closes an input stream, ignoring null and any Throwable raised.
 */
package com.tallevo.banbantong.photo;

import java.io.InputStream;

public class IoUtil {

	public static final void closeQuietly(InputStream in) {
		try {
			if (null != in)
				in.close();
		} catch (Throwable e) {
		}
	}
}
