/*
 * Fetches a week of menu entries, sorts them by their date string and posts the outcome to a
 * Handler. The result code follows the same steps as the single-day food task. On returnCode "0"
 * with a "list" key, the entries are decoded into SchoolFoodWeek objects and sorted. A second
 * returnCode test then sets 12 for "-1" and 2 for anything else. A final check replaces that with
 * 1, and the list in obj, whenever the decoded list is non-empty.
 */
package com.tallevo.banbantong.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tallevo.banbantong.bean.SchoolFoodWeek;
import com.tallevo.banbantong.bean.SchoolUserBean;
import com.tallevo.banbantong.net.SchoolAPIManager;
import com.tallevo.banbantong.utils.ContextService;
import com.tallevo.banbantong.utils.SharedPreferenceHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description： 校园中心菜谱一周
 */
public class SchoolFoodWeekTask implements Runnable {

    private final static String tag = SchoolFoodWeekTask.class.getSimpleName();

    private Handler handler;
    private SchoolUserBean user;

    /**
     * The pattern is year, month and day digits, each followed by its Chinese unit character, and
     * each food_date must match it. SimpleDateFormat is lenient by default, so an out-of-range
     * field rolls over instead of failing. One instance serves every comparison of a sort.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    public SchoolFoodWeekTask(Handler handler, SchoolUserBean user) {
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
        String result = SchoolAPIManager.getFoodWeek(user, url);
        // Declared before the try so the final list check can read it; it stays null unless
        // returnCode is "0" and a "list" key exists.
        List<SchoolFoodWeek> list = null;

        if (!TextUtils.isEmpty(result)) {
            Gson gson = null;
            JSONObject json = null;
            try {
                gson = new Gson();
                json = new JSONObject(result);
                if (json.has("returnCode") && TextUtils.equals(json.getString("returnCode"), "0")) {
                    if (json.has("list")) {
                        list = gson.fromJson(json.getJSONArray("list").toString(), new TypeToken<List<SchoolFoodWeek>>() {
                        }.getType());
                        sortFoodWeeks(list);
                    } else {
                        message.what = 2;
                    }
                }
                // Also runs after a successful decode, so returnCode "0" sets 2 here until the
                // list check below replaces it. An empty list therefore reports 2.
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

        // Any non-empty decoded list wins over the codes set above and is delivered with what 1.
        if (list != null && list.size() > 0) {
            message.what = 1;
            message.obj = list;
        }
        handler.sendMessage(message);
    }

    private void sortFoodWeeks(List<SchoolFoodWeek> list) {
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareFoodWeeks((SchoolFoodWeek) lhs, (SchoolFoodWeek) rhs);
            }

            // Orders entries by calendar date, earliest first. If either food_date fails to parse,
            // the pair compares as 0, and the stack trace is the only sign of the bad string.
            public int compareFoodWeeks(SchoolFoodWeek lhs, SchoolFoodWeek rhs) {

                int ret = 0;

                try {

                    Date start = dateFormat.parse(lhs.getFood_date());
                    Date end = dateFormat.parse(rhs.getFood_date());

                    if (start.before(end)) {
                        ret = -1;
                    } else if (start.after(end)) {
                        ret = 1;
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
