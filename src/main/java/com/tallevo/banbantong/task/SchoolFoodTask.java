/*
 * Fetches a list of food entries from the campus server, sorts them by numeric food type and posts
 * the outcome to a Handler. The result code is not fixed inside the success branch. A second
 * returnCode test always runs afterwards, and a final list check then overrides it. Success
 * therefore depends only on whether a non-empty list was decoded: what is 1 with the list in obj,
 * 12 for returnCode "-1", and 2 otherwise.
 */
package com.tallevo.banbantong.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tallevo.banbantong.bean.SchoolFood;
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
 * Description： 校园中心今日菜谱
 */
public class SchoolFoodTask implements Runnable {

	private final static String tag = SchoolFoodTask.class.getSimpleName();

	private Handler handler;
	private SchoolUserBean user;

	public SchoolFoodTask(Handler handler, SchoolUserBean user) {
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
		String result = SchoolAPIManager.getFood(user, url);
		// Declared outside the try so the final check after error handling can see it; it stays
		// null unless returnCode is "0" and a "list" key is present.
		List<SchoolFood> list = null;

		if (!TextUtils.isEmpty(result)) {
			Gson gson = null;
			JSONObject json = null;
			try {
				gson = new Gson();
				json = new JSONObject(result);
				if (json.has("returnCode") && TextUtils.equals(json.getString("returnCode"), "0")) {
					if (json.has("list")) {
						list = gson.fromJson(json.getJSONArray("list").toString(), new TypeToken<List<SchoolFood>>() {
						}.getType());
						sortFoods(list);
					} else {
						message.what = 2;
					}
				}
				// This also runs after a successful decode, so any returnCode other than "-1",
				// including "0", sets 2 here. Only the list check below turns that into 1, which
				// means a "0" response with an empty list reports 2.
				if (json.has("returnCode") && TextUtils.equals(json.getString("returnCode"), "-1")) {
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

		// Overrides every code set above, so a non-empty decoded list always yields 1 with the
		// list in obj.
		if (list != null && list.size() > 0) {
			message.what = 1;
			message.obj = list;
		}
		handler.sendMessage(message);
	}

	private void sortFoods(List<SchoolFood> list) {
		Collections.sort(list, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareFoods((SchoolFood) lhs, (SchoolFood) rhs);
			}

			// Compares food_type as integers, so "10" sorts after "2" where a string compare would
			// put it first. If either value is not a number, the pair counts as equal and the
			// stack trace is printed.
			public int compareFoods(SchoolFood lhs, SchoolFood rhs) {

				int ret = 0;

				try {
					int start = Integer.parseInt(lhs.getFood_type());
					int end = Integer.parseInt(rhs.getFood_type());

					if (start < end) {
						ret = -1;
					} else if (start > end) {
						ret = 1;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				return ret;

			}

		});
	}

}
