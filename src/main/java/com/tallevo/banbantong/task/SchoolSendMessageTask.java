/*
 * Posts one chat message to the teacher and reports the outcome to a Handler. The user's identity,
 * the teacher and the chat fields are put into a JSON body, which is sent to the school server
 * address stored in preferences. The Handler always receives one message carrying the chat: what
 * is 9 when the answer's returnCode is "0", and 8 otherwise.
 */
package com.tallevo.banbantong.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.tallevo.banbantong.bean.SchoolChatBean;
import com.tallevo.banbantong.bean.SchoolUserBean;
import com.tallevo.banbantong.net.SchoolAPIManager;
import com.tallevo.banbantong.utils.ContextService;
import com.tallevo.banbantong.utils.SharedPreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description： 给老师发送信息
 */
public class SchoolSendMessageTask implements Runnable {

	private final static String tag = SchoolSendMessageTask.class.getSimpleName();

	private Handler handler;
	private SchoolUserBean user;
	private SchoolChatBean chat;

	public SchoolSendMessageTask(Handler handler, SchoolUserBean user, SchoolChatBean chat) {
		this.handler = handler;
		this.user = user;
		this.chat = chat;
	}

	/**
	 * ------------------------------------------- result ---------------------------------- 9：发送成功 8：发送失败
	 */
	@Override
	public void run() {
		Message message = handler.obtainMessage();

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("username", user.getUsername());
		jsonObject.addProperty("loginCode", user.getLoginCode());
		jsonObject.addProperty("teacherId", user.getTeacherId());
		jsonObject.addProperty("message", chat.getMessage());
		jsonObject.addProperty("informationTime", chat.getInformationTime());
		jsonObject.addProperty("type", chat.getType());
		// The base address comes from the "schoolIp" preference, so it must be saved before this
		// task runs.
		String url = SharedPreferenceHelper.getValue(ContextService.getInstance().getContext(), "schoolIp");
		String result = SchoolAPIManager.sendChatMessage(jsonObject.toString(), url);
		// Failure is set first, so a null or empty answer, unparsable JSON, or any returnCode
		// other than "0" all reach the handler as 8.
		message.what = 8;
		// The chat object rides along so the handler knows which message succeeded or failed.
		message.obj = chat;

		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				// Both absence of returnCode and any other value keep the failure code; only the
				// exact string "0" counts as success.
				if (json.has("returnCode") && TextUtils.equals(json.getString("returnCode"), "0")) {
					message.what = 9;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Sent on each path through the parsing above, so the handler always hears back once per
		// run.
		handler.sendMessage(message);
	}

}
