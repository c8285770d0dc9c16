/*
 * Reads every extra up front, then makes one call to the abstract callback whose name is held in
 * the broadcast's method extra. A missing error code counts as 0, and a broadcast with no method,
 * or with a method name not listed here, is dropped without any call.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the push service SDK's receiver base (not the real SDK): dispatches the broadcasts
 * that PushManager sends to the callback that each one names.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		String method = intent.getStringExtra(PushManager.EXTRA_METHOD);
		int errorCode = intent.getIntExtra(PushManager.EXTRA_ERROR_CODE, 0);
		String requestId = intent.getStringExtra(PushManager.EXTRA_REQUEST_ID);
		List<String> tags = intent.getStringArrayListExtra(PushManager.EXTRA_TAGS);
		String title = intent.getStringExtra(PushManager.EXTRA_TITLE);
		String description = intent.getStringExtra(PushManager.EXTRA_DESCRIPTION);
		String customContent = intent.getStringExtra(PushManager.EXTRA_CUSTOM_CONTENT);
		if ("onBind".equals(method)) {
			onBind(context, errorCode, intent.getStringExtra(PushManager.EXTRA_APP_ID),
					intent.getStringExtra(PushManager.EXTRA_USER_ID),
					intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID), requestId);
		} else if ("onUnbind".equals(method)) {
			onUnbind(context, errorCode, requestId);
		} else if ("onListTags".equals(method)) {
			onListTags(context, errorCode, tags, requestId);
		} else if ("onSetTags".equals(method)) {
			onSetTags(context, errorCode, tags, intent.getStringArrayListExtra(PushManager.EXTRA_FAIL_TAGS), requestId);
		} else if ("onDelTags".equals(method)) {
			onDelTags(context, errorCode, tags, intent.getStringArrayListExtra(PushManager.EXTRA_FAIL_TAGS), requestId);
		} else if ("onMessage".equals(method)) {
			onMessage(context, description, customContent);
		} else if ("onNotificationClicked".equals(method)) {
			onNotificationClicked(context, title, description, customContent);
		} else if ("onNotificationArrived".equals(method)) {
			onNotificationArrived(context, title, description, customContent);
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);
}
