package com.tallevo.banbantong.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Push helpers.
 */
public class Utils {

	/**
	 * The application's manifest meta-data under metaKey, such as the push service's api_key, or
	 * null when it is absent.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// Null when the manifest has no meta-data. getString also gives null for a missing key
			// or a value that is not a string, such as a number.
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			// Not expected for the app's own package name.
			return null;
		}
	}
}
