/*
 * Fetches the user's timetable from the campus server, sorts it by serial number and reports the
 * result to the caller's Handler. The server address is read from shared preferences under
 * "schoolIp", and the response's "list" array is decoded into CourseBean objects. run performs a
 * blocking request and sends exactly one Message at its end. That Message has what 1 with the
 * sorted list in obj, 11 for an empty list, 12 when returnCode is "-1", and 2 for every other
 * outcome.
 */
package com.tallevo.banbantong.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tallevo.banbantong.bean.CourseBean;
import com.tallevo.banbantong.bean.SchoolUserBean;
import com.tallevo.banbantong.net.SchoolAPIManager;
import com.tallevo.banbantong.utils.ContextService;
import com.tallevo.banbantong.utils.SharedPreferenceHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 获取校园内部课程表
 */
public class SchoolCourseTask implements Runnable {

	private final static String tag = SchoolCourseTask.class.getSimpleName();

	/**
	 * Receives the single Message built in run; because obtainMessage ties the Message to this
	 * handler, sendMessage delivers it back here.
	 */
	private Handler handler;
	private SchoolUserBean user;

	public SchoolCourseTask(Handler handler, SchoolUserBean user) {
		this.handler = handler;
		this.user = user;
	}

	/**
	 * ------------------------------------------- result ---------------------------------- 1：返回列表 2：接口调用失败 11：无数据
	 * 12：无法连接校园内网
	 */
	@Override
	public void run() {
		// Obtained first so each branch below only has to set what and obj; the one sendMessage at
		// the end sends whichever code was chosen.
		Message message = handler.obtainMessage();

		String url = SharedPreferenceHelper.getValue(ContextService.getInstance().getContext(), "schoolIp");
		String result = SchoolAPIManager.getSyllabus(user, url);

		if (!TextUtils.isEmpty(result)) {
			Gson gson = null;
			JSONObject json = null;
			List<CourseBean> list = null;
			try {
				gson = new Gson();
				json = new JSONObject(result);
				// Only the exact string "0" counts as success; "-1" is checked next, and a missing
				// or other returnCode falls to the final else with code 2.
				if (json.has("returnCode") && TextUtils.equals(json.getString("returnCode"), "0")) {
					if (json.has("list")) {
						// Gson cannot build a generic list from a plain Class, so the anonymous
						// TypeToken carries the List<CourseBean> element type.
						list = gson.fromJson(json.getJSONArray("list").toString(), new TypeToken<List<CourseBean>>() {
						}.getType());
						sortCourses(list);

						if (list != null && list.size() > 0) {
							message.what = 1;
							message.obj = list;
						} else {
							message.what = 11;
						}

					} else {
						message.what = 2;
					}
				} else if (json.has("returnCode") && TextUtils.equals(json.getString("returnCode"), "-1")) {
					message.what = 12;
				} else {
					message.what = 2;
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				message.what = 2;
			} catch (JsonIOException e) {
				e.printStackTrace();
				message.what = 2;
			} catch (JSONException e) {
				e.printStackTrace();
				message.what = 2;
			}
		} else {
			message.what = 2;
		}

		handler.sendMessage(message);
	}

	/**
	 * Sorts in place in ascending serial number, so serials 3, 1, 2 become 1, 2, 3. Equal serials
	 * compare as 0, and because Collections.sort is stable they keep the server's order.
	 */
	private void sortCourses(List<CourseBean> list) {
		Collections.sort(list, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareCourses((CourseBean) lhs, (CourseBean) rhs);
			}

			public int compareCourses(CourseBean lhs, CourseBean rhs) {

				int start = lhs.getSerialNumber();
				int end = rhs.getSerialNumber();

				if (start < end) {
					return -1;
				} else if (start > end) {
					return 1;
				} else {
					return 0;
				}

			}

		});

	}

}
