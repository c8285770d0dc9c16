/*
 * Static helpers that each open one screen in response to a tapped push notification. Every helper
 * builds an explicit intent against the application context, adds FLAG_ACTIVITY_NEW_TASK and
 * starts it from that same context, so callers may pass any Context, including the one a broadcast
 * receiver is handed. Two helpers attach the application's current user bean under the extra key
 * "bean", and one attaches a prepared SchoolMessage under "msg".
 */
package com.tallevo.banbantong.push;

import android.content.Context;
import android.content.Intent;

import com.tallevo.banbantong.BBTApplication;
import com.tallevo.banbantong.SchoolActivity;
import com.tallevo.banbantong.SchoolHomeworkActivity;
import com.tallevo.banbantong.SchoolPushActivity;
import com.tallevo.banbantong.StudentMessageActivity;
import com.tallevo.banbantong.bean.SchoolMessage;

/**
 * 点击Notification 跳转帮助类
 */
public class NotificationClickedHelp {

    /**
     * 跳转到学校信息展示界面
     */
    public static void school(Context context) {
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), SchoolActivity.class);
        // Required because startActivity is called on the application context, which has no task
        // of its own to launch into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * 跳转到学生信息展示界面
     *
     * @param context
     * @param application
     */
    public static void studentMessage(Context context, BBTApplication application) {
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), StudentMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The user bean is read at call time, so it reflects the login state at the moment the
        // notification is handled.
        intent.putExtra("bean", application.getUserBean());
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * 跳转到作业页
     *
     * @param context
     * @param application
     */
    public static void schoolHomework(Context context, BBTApplication application) {
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), SchoolHomeworkActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bean", application.getUserBean());
        context.getApplicationContext().startActivity(intent);

    }

    /**
     * 跳转到系统推送消息展示界面
     *
     * @param context
     * @param schoolMessage
     */
    public static void schoolPush(Context context, SchoolMessage schoolMessage) {
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), SchoolPushActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("msg", schoolMessage);
        context.getApplicationContext().startActivity(intent);
    }
}
