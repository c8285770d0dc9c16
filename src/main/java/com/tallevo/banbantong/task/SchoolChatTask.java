/*
 * Fetches a user's school chat messages from the server, sorts them by time and posts them to the
 * handler. The school address comes from the "schoolIp" preference, and a reply with returnCode
 * "0" and a list array is mapped by Gson to SchoolChatBean objects. A non-empty list is sorted
 * oldest first and sent as code 1; an empty reply, another returnCode, a missing list or invalid
 * JSON send code 2, all from a single attempt.
 */
package com.tallevo.banbantong.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tallevo.banbantong.bean.SchoolChatBean;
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
 * 查询校园短信任务
 * <p/>
 * 需要判断结果码returnCode是0表示查询成功
 */
public class SchoolChatTask implements Runnable {

    private static final String TAG = SchoolChatTask.class.getSimpleName();
    private Handler handler;
    /**
     * Pattern for parsing informationTime: year, month and day each followed by its Chinese unit
     * character, then 24-hour time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
    private SchoolUserBean userBean;

    public SchoolChatTask(Handler handler, SchoolUserBean userBean) {
        this.handler = handler;
        this.userBean = userBean;
    }

    @Override
    public void run() {
        Message msg = handler.obtainMessage();
        Context context = ContextService.getInstance().getContext();
        String schoolIp = SharedPreferenceHelper.getValue(context, "schoolIp");
        String result = SchoolAPIManager.getChatMessage(userBean, schoolIp);
        List<SchoolChatBean> messages = null;
        // One attempt only; each failure sets code 2 and the message is still sent.
        if (!TextUtils.isEmpty(result)) {
            try {
                Gson gson = new Gson();
                JSONObject schoolChatJSONObject = new JSONObject(result);
                if (schoolChatJSONObject.has("returnCode") && TextUtils.equals(schoolChatJSONObject.getString("returnCode"), "0")) {
                    if (schoolChatJSONObject.has("list")) {
                        messages = gson.fromJson(schoolChatJSONObject.getJSONArray("list").toString(), new TypeToken<List<SchoolChatBean>>() {
                        }.getType());
                    } else {
                        msg.what = 2;
                    }

                } else {
                    msg.what = 2;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                msg.what = 2;
            } catch (JsonIOException e) {
                e.printStackTrace();
                msg.what = 2;
            } catch (JSONException e) {
                e.printStackTrace();
                msg.what = 2;
            }
        } else {
            msg.what = 2;
        }
        // Sorting happens on this worker thread before the list is handed over, so the handler
        // receives it already ordered. An empty list sets no code here or above.
        if (messages != null && messages.size() > 0) {
            msg.what = 1;
            sortByTime(messages);
            msg.obj = messages;
        }
        handler.sendMessage(msg);
    }

    /**
     * 根据通知时间排序
     *
     * @param chats
     */
    private void sortByTime(List<SchoolChatBean> chats) {
        // 根据信息时间升序排序
        Collections.sort(chats, new Comparator() {
            @Override
            public int compare(Object chat1, Object chat2) {

                // Casts both raw arguments to SchoolChatBean; Collections.sort is stable, so
                // entries that compare equal keep the server's order.
                return this.compareByTime((SchoolChatBean) chat1, (SchoolChatBean) chat2);
            }

            /**
             * 根据通知时间排序
             *
             * @param chat1
             * @param chat2
             * @return
             */
            public int compareByTime(SchoolChatBean chat1, SchoolChatBean chat2) {
                // Returns -1 when chat1 is earlier, 1 when later and 0 otherwise: 08:00:00 against
                // 09:30:00 on the same day gives -1, so the earlier message sorts first. A time
                // that fails to parse leaves 0, treating the pair as equal.
                Date date1, date2;
                int i = 0;
                try {
                    date1 = dateFormat.parse(chat1.getInformationTime());
                    date2 = dateFormat.parse(chat2.getInformationTime());

                    if (date1.before(date2)) {
                        i = -1;
                    } else if (date1.after(date2)) {
                        i = 1;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return i;
            }
        });
    }
}
