package com.tallevo.banbantong.update;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Version facts of the installed app.
 */
public class UpdateUtils {

	/**
	 * The installed versionCode, or -1 when the package can't be read.
	 */
	public static int getVerCode(Context context) {
		try {
			// Flags 0 ask for no extra package details; only versionCode is read.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}
