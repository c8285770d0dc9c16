/*
 * Sends a password change request to the campus server and posts the outcome to a Handler. The
 * response is decoded into a SchoolUserBean, and its returnCode is mapped: "0" gives 1 with the
 * bean in obj, "1" gives 2, "2" gives 7 and "-1" gives 12. An empty body or a failed decode gives
 * 2.
 */
package com.tallevo.banbantong.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tallevo.banbantong.bean.SchoolChangePasswordBean;
import com.tallevo.banbantong.bean.SchoolUserBean;
import com.tallevo.banbantong.net.SchoolAPIManager;
import com.tallevo.banbantong.utils.ContextService;
import com.tallevo.banbantong.utils.SharedPreferenceHelper;

/**
 * Description： 修改用户中心密码
 */
public class SchoolPasswordChangeTask implements Runnable {

	private final static String tag = SchoolPasswordChangeTask.class.getSimpleName();

	private Handler handler;
	/**
	 * The request data handed to updatePassword; run only reads it.
	 */
	private SchoolChangePasswordBean passwordBean;

	public SchoolPasswordChangeTask(Handler handler, SchoolChangePasswordBean passwordBean) {
		this.handler = handler;
		this.passwordBean = passwordBean;
	}

	/**
	 * ------------------------------------------- result ---------------------------------- 1：返回列表 2：接口调用失败 7：用户名和密码错误
	 * 12：无法连接校园内网
	 */
	@Override
	public void run() {
		Message message = handler.obtainMessage();

		String url = SharedPreferenceHelper.getValue(ContextService.getInstance().getContext(), "schoolIp");
		String result = SchoolAPIManager.updatePassword(passwordBean, url);
		SchoolUserBean user = null;

		if (!TextUtils.isEmpty(result)) {
			Gson gson = null;
			try {
				gson = new Gson();
				// Only JsonSyntaxException is caught here, and no JSONObject is built, so the
				// bean's own returnCode field is the sole source of the result.
				user = gson.fromJson(result, new TypeToken<SchoolUserBean>() {}.getType());
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				message.what = 2;
			}
		} else {
			message.what = 2;
		}

		// Any returnCode other than these four leaves what as obtained, and obj stays empty.
		if (user != null) {

			if (TextUtils.equals(user.getReturnCode(), "0")) {
				message.what = 1;
				message.obj = user;
			} else if (TextUtils.equals(user.getReturnCode(), "1")) {
				message.what = 2;
			} else if (TextUtils.equals(user.getReturnCode(), "2")) {
				message.what = 7;
			} else if (TextUtils.equals(user.getReturnCode(), "-1")) {
				message.what = 12;
			}
		} else {
			message.what = 2;
		}

		handler.sendMessage(message);
	}

}
