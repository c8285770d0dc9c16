/*
 * Fetches homework grouped by day and posts the days, newest first, to a Handler. Each element of
 * the response's "list" carries a "date" and a "homeworkData" array. For each element, one
 * SchoolHomework is built to hold the date, with that day's items decoded by Gson as a child list.
 * The days are then sorted by date. A final size check sends what 1 with the list whenever at
 * least one day was collected. Otherwise it keeps the 12 or 2 set on the error paths.
 */
package com.tallevo.banbantong.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tallevo.banbantong.bean.SchoolHomework;
import com.tallevo.banbantong.bean.SchoolUserBean;
import com.tallevo.banbantong.net.SchoolAPIManager;
import com.tallevo.banbantong.utils.ContextService;
import com.tallevo.banbantong.utils.SharedPreferenceHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description： 校园中心作业
 */
public class SchoolHomeworkTask implements Runnable {

	private final static String tag = SchoolHomeworkTask.class.getSimpleName();

	private Handler handler;
	private SchoolUserBean user;

	/**
	 * Day dates must be in year-month-day form with dashes; the pattern is used only by the
	 * comparator in sortHomeworks.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public SchoolHomeworkTask(Handler handler, SchoolUserBean user) {
		this.handler = handler;
		this.user = user;
	}

	/**
	 * ------------------------------------------- result ---------------------------------- 1：返回列表 2：接口调用失败
	 * 12：无法连接校园内网
	 */
	@Override
	public void run() {
		Message message = handler.obtainMessage();

		String url = SharedPreferenceHelper.getValue(ContextService.getInstance().getContext(), "schoolIp");
		String result = SchoolAPIManager.getHomework(user, url);
		// Starts as an empty list rather than null, so the final check only has to test its size.
		// Days added before an exception part-way through the loop stay in it and are still
		// reported as 1.
		List<SchoolHomework> list = new ArrayList<SchoolHomework>();

		if (!TextUtils.isEmpty(result)) {
			Gson gson = null;
			JSONArray jsonArray = null;
			JSONObject jsonObject = null;
			JSONObject json = null;
			try {
				gson = new Gson();
				json = new JSONObject(result);
				if (json.has("returnCode") && TextUtils.equals(json.getString("returnCode"), "0")) {
					if (json.has("list")) {
						jsonArray = json.getJSONArray("list");

						// The outer objects are built by hand because each element mixes a plain
						// date with a nested array, which is decoded separately below.
						for (int i = 0; i < jsonArray.length(); i++) {
							SchoolHomework hw = new SchoolHomework();
							jsonObject = jsonArray.getJSONObject(i);

							if (jsonObject != null) {
								if (jsonObject.has("date")) {
									hw.setDate(jsonObject.getString("date"));
								}

								// A day without this key, or with an empty array, keeps its child
								// list unset but is still added, so it still counts toward a
								// non-empty result.
								if (jsonObject.has("homeworkData")) {
									List<SchoolHomework> hwList = gson.fromJson(jsonObject.getJSONArray("homeworkData").toString(), new TypeToken<List<SchoolHomework>>() {}.getType());
									if (hwList != null && hwList.size() > 0) {
										hw.setList(hwList);
									}
								}
								list.add(hw);
							}
						}
						sortHomeworks(list);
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

		// Overrides any earlier code, so a single collected day is enough for what to become 1
		// with the list in obj.
		if (list != null && list.size() > 0) {
			message.what = 1;
			message.obj = list;
		}

		handler.sendMessage(message);
	}

	private void sortHomeworks(List<SchoolHomework> list) {
		Collections.sort(list, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareHomeworks((SchoolHomework) lhs, (SchoolHomework) rhs);
			}

			// Returns the reverse of a date comparison, so of two days a week apart the later one
			// sorts first. A date that fails to parse makes the pair compare as 0.
			public int compareHomeworks(SchoolHomework lhs, SchoolHomework rhs) {

				int ret = 0;

				try {

					Date start = dateFormat.parse(lhs.getDate());
					Date end = dateFormat.parse(rhs.getDate());

					if (start.before(end)) {
						ret = 1;
					} else if (start.after(end)) {
						ret = -1;
					} else {
						ret = 0;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return ret;

			}

		});
	}
}
