package com.tallevo.banbantong.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallevo.banbantong.net.SchoolAPIManager;

/**
 * Reads and writes the app's settings in the preference file SchoolAPIManager.SHARE_NAME. An unset
 * string reads as "" and an unset flag as false.
 */
public class SharedPreferenceHelper {

	private static SharedPreferences getPreferences(Context context) {
		// Every method opens the same file by name; MODE_PRIVATE keeps it to this app.
		return context.getSharedPreferences(SchoolAPIManager.SHARE_NAME, Context.MODE_PRIVATE);
	}

	public static String getValue(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static boolean getBooleanValue(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static void setValue(Context context, String key, String value) {
		// commit() writes synchronously before returning, so a read right after sees the new
		// value.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void setValue(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
