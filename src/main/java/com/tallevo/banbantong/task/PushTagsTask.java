/*
 * Fetches the push tags assigned to a user from the school server and hands them to the handler as
 * a single message when the loop ends. A non-empty tag list arrives as code 17 with the list in
 * obj; a returnCode of "-1" arrives as 12; every other ending carries 18. The server address is
 * read from the "schoolIp" preference.
 */
package com.tallevo.banbantong.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tallevo.banbantong.bean.PushTagsBean;
import com.tallevo.banbantong.bean.SchoolUserBean;
import com.tallevo.banbantong.net.SchoolAPIManager;
import com.tallevo.banbantong.utils.ContextService;
import com.tallevo.banbantong.utils.SharedPreferenceHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取Push tag信息的任务
 * <p/>
 * 需要判断结果码returnCode是0表示提交成功，如果是-1表示当前用户已失效，需要退出登录
 */
public class PushTagsTask implements Runnable {

    private static final String TAG = PushTagsTask.class.getSimpleName();
    private Handler handler;
    private boolean running = true;
    private SchoolUserBean userBean;

    public PushTagsTask(Handler handler, SchoolUserBean userBean) {
        this.handler = handler;
        this.userBean = userBean;
    }

    @Override
    public void run() {
        Message msg = handler.obtainMessage();
        Context context = ContextService.getInstance().getContext();
        String schoolIp = SharedPreferenceHelper.getValue(context, "schoolIp");
        String result = SchoolAPIManager.getPushTags(userBean, schoolIp);
        Log.d("PushMessageReceiver", "PushTagsTask:result------>" + result);
        List<PushTagsBean> pushTags = null;
        // Loops until a branch clears running; a reply with a returnCode other than "0" or "-1",
        // or "0" without a result array, re-requests the tags.
        while (running) {
            try {
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    JSONObject rootJsonObject = new JSONObject(result);
                    if (rootJsonObject.has("returnCode") && TextUtils.equals(rootJsonObject.getString("returnCode"), "0")) {
                        if (rootJsonObject.has("result")) {
                            // Clearing running here ends the loop after this pass finishes.
                            pushTags = gson.fromJson(rootJsonObject.getJSONArray("result").toString(), new TypeToken<List<PushTagsBean>>() {
                            }.getType());
                            running = false;
                        } else {
                            msg.what = 18;
                        }
                    }
                    // Evaluated for every non-empty reply, including one already handled above
                    // with returnCode "0".
                    if (rootJsonObject.has("returnCode") && TextUtils.equals(rootJsonObject.getString("returnCode"), "-1")) {
                        msg.what = 12;
                        running = false;
                    } else {
                        msg.what = 18;
                        result = SchoolAPIManager.getPushTags(userBean, schoolIp);
                    }
                } else {
                    // An empty reply or a parse failure stops without retrying and reports 18.
                    msg.what = 18;
                    running = false;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                msg.what = 18;
                running = false;
            } catch (JsonIOException e) {
                e.printStackTrace();
                msg.what = 18;
                running = false;
            } catch (JSONException e) {
                e.printStackTrace();
                msg.what = 18;
                running = false;
            }
            // Runs at the end of each pass and overrides any code set above, so a non-empty list
            // is always reported as 17; a successful but empty list keeps 18.
            if (pushTags != null && pushTags.size() > 0) {
                msg.what = 17;
                msg.obj = pushTags;
            }
        }
        handler.sendMessage(msg);
    }
}
