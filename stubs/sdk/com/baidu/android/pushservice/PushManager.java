package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the push service SDK (not the real service): it binds the app, keeps the app's tags
 * on the device and answers every call by a broadcast of ACTION_RECEIVE to the app's own package,
 * which the app's PushMessageReceiver dispatches. A notification click or message reaches the app
 * the same way, as a broadcast whose EXTRA_METHOD is "onNotificationClicked", "onMessage" or
 * "onNotificationArrived" with EXTRA_TITLE, EXTRA_DESCRIPTION and EXTRA_CUSTOM_CONTENT.
 */
public class PushManager {

	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String EXTRA_METHOD = "method";
	public static final String EXTRA_ERROR_CODE = "error_code";
	public static final String EXTRA_REQUEST_ID = "request_id";
	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_TAGS = "tags";
	public static final String EXTRA_FAIL_TAGS = "fail_tags";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_DESCRIPTION = "description";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

	/** The error code of a call made before startWork bound the app or without an api key. */
	public static final int ERROR_NOT_BOUND = 10002;

	private static final String STORE = "pushservice_standin";

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent answer = answer(context, "onBind");
		if (TextUtils.isEmpty(apiKey)) {
			answer.putExtra(EXTRA_ERROR_CODE, ERROR_NOT_BOUND);
		} else {
			SharedPreferences store = store(context);
			SharedPreferences.Editor editor = store.edit();
			if (!store.contains(EXTRA_CHANNEL_ID)) {
				editor.putString(EXTRA_CHANNEL_ID, newId());
				editor.putString(EXTRA_USER_ID, newId());
			}
			editor.putString(EXTRA_APP_ID, Integer.toString(Math.abs(apiKey.hashCode()))).commit();
			answer.putExtra(EXTRA_APP_ID, store.getString(EXTRA_APP_ID, null));
			answer.putExtra(EXTRA_USER_ID, store.getString(EXTRA_USER_ID, null));
			answer.putExtra(EXTRA_CHANNEL_ID, store.getString(EXTRA_CHANNEL_ID, null));
		}
		context.sendBroadcast(answer);
	}

	public static void listTags(Context context) {
		Intent answer = answer(context, "onListTags");
		if (bound(context, answer)) {
			answer.putStringArrayListExtra(EXTRA_TAGS, new ArrayList<String>(tags(context)));
		}
		context.sendBroadcast(answer);
	}

	public static void setTags(Context context, List<String> tags) {
		changeTags(context, "onSetTags", tags, true);
	}

	public static void delTags(Context context, List<String> tags) {
		changeTags(context, "onDelTags", tags, false);
	}

	/**
	 * Adds or removes tags; a tag already there (adding) or missing (removing) is reported failed.
	 */
	private static void changeTags(Context context, String method, List<String> tags, boolean add) {
		Intent answer = answer(context, method);
		if (bound(context, answer)) {
			Set<String> kept = tags(context);
			ArrayList<String> success = new ArrayList<String>();
			ArrayList<String> fail = new ArrayList<String>();
			for (String tag : tags) {
				boolean changed = !TextUtils.isEmpty(tag) && (add ? kept.add(tag) : kept.remove(tag));
				(changed ? success : fail).add(tag);
			}
			store(context).edit().putStringSet(EXTRA_TAGS, kept).commit();
			answer.putStringArrayListExtra(EXTRA_TAGS, success);
			answer.putStringArrayListExtra(EXTRA_FAIL_TAGS, fail);
		}
		context.sendBroadcast(answer);
	}

	private static boolean bound(Context context, Intent answer) {
		boolean bound = store(context).contains(EXTRA_APP_ID);
		answer.putExtra(EXTRA_ERROR_CODE, bound ? 0 : ERROR_NOT_BOUND);
		return bound;
	}

	private static Set<String> tags(Context context) {
		return new HashSet<String>(store(context).getStringSet(EXTRA_TAGS, new HashSet<String>()));
	}

	private static Intent answer(Context context, String method) {
		Intent intent = new Intent(ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_METHOD, method);
		intent.putExtra(EXTRA_REQUEST_ID, newId());
		return intent;
	}

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
	}

	private static String newId() {
		return Long.toString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
	}
}
