/*
 * Asks the user at runtime for storage or location permission only when it is not yet granted.
 * Request codes 2 and 4 let the activity's permission result callback tell the two replies apart.
 */
package com.tallevo.banbantong.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class AppUtils {

	private static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.WRITE_EXTERNAL_STORAGE};
	
	private static String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
		Manifest.permission.ACCESS_FINE_LOCATION};
	
	public static void verifyStoragePermission(Activity activity) {
		// Only write access is checked, but read and write are requested together.
		int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if(permission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, storagePermissions, 2);
		}
	}
	
	public static void verifyLocationPermission(Activity activity) {
		// Coarse location alone decides whether to ask, and fine location is requested with it.
		int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
		if(permission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, locationPermissions, 4);
		}
	}
}
