/*
 * Shows a message as a short toast built on the application context of whatever Context is passed
 * in.
 */
package com.tallevo.banbantong.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from any screen.
 */
public class UtilToast {

	public static void showToast(Context context, String message) {
		Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
}
