/*
 * Fetches one page of a teacher's blog posts from the school server on whatever thread runs it,
 * and reports the outcome to the given Handler in one Message. run reads the server address saved
 * under "schoolIp" and passes it, with the user and the start offset, to SchoolAPIManager. It then
 * parses the JSON answer. A returnCode of "0" with a non-empty "list" gives what 1 and the parsed
 * TeacherBlogBean list in obj. A returnCode of "-1" gives 12. Every other case keeps what 2: an
 * empty answer, a "0" without entries, another code, or a caught parse error.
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
import com.tallevo.banbantong.bean.TeacherBlogBean;
import com.tallevo.banbantong.net.SchoolAPIManager;
import com.tallevo.banbantong.utils.ContextService;
import com.tallevo.banbantong.utils.SharedPreferenceHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description： 老师博客，从beginCount开始的一页
 */
public class SchoolTeacherBlogTask implements Runnable {

	private final static String tag = SchoolTeacherBlogTask.class.getSimpleName();

	private Handler handler;
	private SchoolUserBean user;
	/**
	 * Offset of the first post of the page, sent to the server as text; the blog paging test
	 * expects "10" after a first page of ten posts.
	 */
	private String beginCount;

	public SchoolTeacherBlogTask(Handler handler, SchoolUserBean user, String beginCount) {
		this.handler = handler;
		this.user = user;
		this.beginCount = beginCount;
	}

	/**
	 * ------------------------------------------- result ---------------------------------- 1：返回列表 2：无数据或接口调用失败
	 * 12：登录失效
	 */
	@Override
	public void run() {
		// obtainMessage takes a pooled Message already targeted at this handler, so the
		// sendMessage at the end delivers here.
		Message message = handler.obtainMessage();

		// An unset "schoolIp" reads as "" through SharedPreferenceHelper, not null.
		String url = SharedPreferenceHelper.getValue(ContextService.getInstance().getContext(), "schoolIp");
		String result = SchoolAPIManager.getTeacherBlogMessage(user, beginCount, url);
		// The failure code is set before parsing so that every path that finds no posts, including
		// the catch blocks below, still sends 2.
		message.what = 2;

		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				// TextUtils.equals compares the text content, so the code "0" matches whether the
				// server sent it as a string or a number that getString turns into text.
				if (json.has("returnCode") && TextUtils.equals(json.getString("returnCode"), "0")) {
					if (json.has("list")) {
						// The anonymous TypeToken subclass carries the full generic type, so Gson
						// builds TeacherBlogBean objects rather than generic maps.
						List<TeacherBlogBean> list = new Gson().fromJson(json.getJSONArray("list").toString(), new TypeToken<List<TeacherBlogBean>>() {
						}.getType());
						// An empty page is reported as 2, the same as a failure; the blog test
						// relies on this to keep the ten posts already shown.
						if (list != null && list.size() > 0) {
							message.what = 1;
							message.obj = list;
						}
					}
				} else if (json.has("returnCode") && TextUtils.equals(json.getString("returnCode"), "-1")) {
					message.what = 12;
				}
			} catch (JsonSyntaxException e) {
				// what is still 2 here, because it only becomes 1 after the list has parsed.
				e.printStackTrace();
			} catch (JsonIOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		handler.sendMessage(message);
	}

}
