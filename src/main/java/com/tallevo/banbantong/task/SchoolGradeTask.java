/*
 * Fetches the user's grades from the campus server and posts them to a Handler unsorted, in the
 * order the server returns them. The response's "list" array is decoded into Score objects. The
 * Message carries what 1 with the list in obj, 11 for an empty list, 12 when returnCode is "-1",
 * and 2 for a missing list, any other returnCode, an empty body or a parse error.
 */
package com.tallevo.banbantong.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tallevo.banbantong.bean.SchoolUserBean;
import com.tallevo.banbantong.bean.Score;
import com.tallevo.banbantong.net.SchoolAPIManager;
import com.tallevo.banbantong.utils.ContextService;
import com.tallevo.banbantong.utils.SharedPreferenceHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description： 获取校园内部年级成绩
 */
public class SchoolGradeTask implements Runnable {

	private final static String tag = SchoolGradeTask.class.getSimpleName();

	private Handler handler;
	private SchoolUserBean user;

	public SchoolGradeTask(Handler handler, SchoolUserBean user) {
		this.handler = handler;
		this.user = user;
	}

	/**
	 * ------------------------------------------- result ---------------------------------- 1：返回列表 2：接口调用失败 11：无数据
	 * 12：无法连接校园内网
	 */
	@Override
	public void run() {
		Message message = handler.obtainMessage();

		String url = SharedPreferenceHelper.getValue(ContextService.getInstance().getContext(), "schoolIp");
		String result = SchoolAPIManager.getGrades(user, url);

		if (!TextUtils.isEmpty(result)) {
			Gson gson = null;
			JSONObject json = null;
			// Scoped inside the non-empty branch because the result code is decided where the list
			// is decoded, not in a later check.
			List<Score> list = null;
			try {
				gson = new Gson();
				json = new JSONObject(result);
				// Checks "0" before "-1", and anything else, including a missing key, gives 2.
				if (json.has("returnCode") && TextUtils.equals(json.getString("returnCode"), "0")) {
					if (json.has("list")) {
						list = gson.fromJson(json.getJSONArray("list").toString(), new TypeToken<List<Score>>() {
						}.getType());

						// An empty JSON array decodes to an empty list and is reported as 11, so
						// callers can tell "no grades" from a failed call.
						if (list.size() > 0) {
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
}
