/*
 * Asks the school server for today's video opening times and posts the outcome to the given
 * Handler in one Message, run on whatever thread executes it. The flow matches the blog task, with
 * one difference: it tells an empty answer from a failure. A returnCode of "0" first sets 14,
 * which becomes 1 only when "list" parses to a non-empty SchoolVideoControl list, with that list
 * in obj. A "-1" gives 12. Anything else stays 2.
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
import com.tallevo.banbantong.bean.SchoolVideoControl;
import com.tallevo.banbantong.net.SchoolAPIManager;
import com.tallevo.banbantong.utils.ContextService;
import com.tallevo.banbantong.utils.SharedPreferenceHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description： 视频开放时间
 */
public class SchoolVideoControlTask implements Runnable {

	private final static String tag = SchoolVideoControlTask.class.getSimpleName();

	private Handler handler;
	private SchoolUserBean user;

	public SchoolVideoControlTask(Handler handler, SchoolUserBean user) {
		this.handler = handler;
		this.user = user;
	}

	/**
	 * ------------------------------------------- result ---------------------------------- 1：今日开放时间 2：接口调用失败
	 * 12：登录失效 14：无开放时间
	 */
	@Override
	public void run() {
		Message message = handler.obtainMessage();

		// The server address comes from the saved "schoolIp" setting; unset, it is "".
		String url = SharedPreferenceHelper.getValue(ContextService.getInstance().getContext(), "schoolIp");
		String result = SchoolAPIManager.getVideoControl(user, url);
		// 2 is the default, kept for an empty answer or an unknown returnCode.
		message.what = 2;

		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				if (json.has("returnCode") && TextUtils.equals(json.getString("returnCode"), "0")) {
					// Set before the list is checked, so a "0" answer with no "list" key or with
					// "list": [] reports no opening time (14), not a failure.
					message.what = 14;
					if (json.has("list")) {
						List<SchoolVideoControl> list = new Gson().fromJson(json.getJSONArray("list").toString(), new TypeToken<List<SchoolVideoControl>>() {
						}.getType());
						if (list != null && list.size() > 0) {
							message.what = 1;
							message.obj = list;
						}
					}
				} else if (json.has("returnCode") && TextUtils.equals(json.getString("returnCode"), "-1")) {
					message.what = 12;
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// The reset is needed because what may already be 14 when Gson fails on the list;
				// each catch block forces it back to 2.
				message.what = 2;
			} catch (JsonIOException e) {
				e.printStackTrace();
				message.what = 2;
			} catch (JSONException e) {
				e.printStackTrace();
				message.what = 2;
			}
		}

		handler.sendMessage(message);
	}

}
