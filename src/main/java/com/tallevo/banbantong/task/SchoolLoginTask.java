/*
 * Logs a user in to the campus server and posts the decoded user, or a status code, to a Handler.
 * The whole response body is decoded into a SchoolUserBean, and its raw "cameraList" array is
 * stored on the bean as a JSON string. The bean's returnCode then decides the result: "0" gives 1
 * with the user in obj, "1" gives 2, "2" gives 5 and "3" gives 6. An empty or undecodable response
 * gives 2.
 */
package com.tallevo.banbantong.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tallevo.banbantong.bean.SchoolLoginBean;
import com.tallevo.banbantong.bean.SchoolUserBean;
import com.tallevo.banbantong.net.SchoolAPIManager;
import com.tallevo.banbantong.utils.ContextService;
import com.tallevo.banbantong.utils.SharedPreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description： 登入用户中心
 */
public class SchoolLoginTask implements Runnable {

	private final static String tag = SchoolLoginTask.class.getSimpleName();

	private Handler handler;
	/**
	 * The credentials passed to getSchoolLogin; run only reads this bean.
	 */
	private SchoolLoginBean loginBean;

	public SchoolLoginTask(Handler handler, SchoolLoginBean loginBean) {
		this.handler = handler;
		this.loginBean = loginBean;
	}

	/**
	 * ------------------------------------------- result ---------------------------------- 1：返回列表 2：接口调用失败 5：即将到期
	 * 6：已经过期
	 */
	@Override
	public void run() {
		Message message = handler.obtainMessage();

		String url = SharedPreferenceHelper.getValue(ContextService.getInstance().getContext(), "schoolIp");
		String result = SchoolAPIManager.getSchoolLogin(loginBean, url);
		SchoolUserBean user = null;

		if (!TextUtils.isEmpty(result)) {
			Gson gson = null;
			JSONObject json = null;
			try {
				gson = new Gson();
				json = new JSONObject(result);
				// The same text is decoded by Gson into the bean and parsed by JSONObject, so the
				// camera array can be kept as its raw JSON string. The bean is assigned before
				// cameraList is read, so a failure there still lets returnCode decide below.
				user = gson.fromJson(result, new TypeToken<SchoolUserBean>() {}.getType());

				// A missing "cameraList" sets 2 but does not stop the returnCode check, so
				// returnCode "0" still replaces it with 1.
				if (json.has("cameraList")) {
					user.setList(json.getJSONArray("cameraList").toString());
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

		// Runs after error handling and overrides the earlier code. Any returnCode outside "0" to
		// "3" leaves what as it was set above.
		if (user != null) {

			if (TextUtils.equals(user.getReturnCode(), "0")) {
				message.what = 1;
				message.obj = user;
			} else if (TextUtils.equals(user.getReturnCode(), "1")) {
				message.what = 2;
			} else if (TextUtils.equals(user.getReturnCode(), "2")) {
				message.what = 5;
			} else if (TextUtils.equals(user.getReturnCode(), "3")) {
				message.what = 6;
			}
		} else {
			message.what = 2;
		}

		handler.sendMessage(message);
	}

}
