package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

/**
 * Stand-in for the support library's ActivityCompat (support-v4 r7 predates runtime permissions):
 * the two permission members the app calls, handed on to the platform. Compiled with the app, it
 * takes precedence over the jar's class.
 */
public class ActivityCompat {

	public static int checkSelfPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		// Unlike ActivityCompat, this has no fallback below API 23, where
		// Activity.requestPermissions does not exist.
		activity.requestPermissions(permissions, requestCode);
	}
}
