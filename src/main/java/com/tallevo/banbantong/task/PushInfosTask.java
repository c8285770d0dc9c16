/*
 * Sends the device's push registration details to the school server and reports the result to the
 * handler once the request settles. The server address comes from the "schoolIp" preference.
 * returnCode "0" yields code 15 and "-1" yields code 12, which the receiver in this document turns
 * into a logout; an empty reply or invalid JSON yields 16.
 */
package com.tallevo.banbantong.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.tallevo.banbantong.bean.PushInfosBean;
import com.tallevo.banbantong.net.SchoolAPIManager;
import com.tallevo.banbantong.utils.ContextService;
import com.tallevo.banbantong.utils.SharedPreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送push详细信息的任务
 * <p/>
 * 需要判断结果码returnCode是0表示提交成功，如果是-1表示当前用户已失效，需要退出登录
 */
public class PushInfosTask implements Runnable {

    private static final String TAG = PushInfosTask.class.getSimpleName();
    private Handler handler;
    private boolean running = true;
    private PushInfosBean pushInfos;

    public PushInfosTask(Handler handler, PushInfosBean pushInfos) {
        this.handler = handler;
        this.pushInfos = pushInfos;
    }

    @Override
    public void run() {
        // The same message is reused across retries, so only the last code set is sent.
        Message msg = handler.obtainMessage();
        Context context = ContextService.getInstance().getContext();
        String schoolIp = SharedPreferenceHelper.getValue(context, "schoolIp");
        // The first attempt happens before the loop; retries reassign result inside it.
        String result = SchoolAPIManager.setPushInfos(pushInfos, schoolIp);
        Log.d("PushMessageReceiver", "PushInfosTask:result------>" + result);
        while (running) {
            try {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject rootJsonObject = new JSONObject(result);
                    if (rootJsonObject.has("returnCode") && TextUtils.equals(rootJsonObject.getString("returnCode"), "0")) {
                        msg.what = 15;
                        running = false;
                    } else if (rootJsonObject.has("returnCode") && TextUtils.equals(rootJsonObject.getString("returnCode"), "-1")) {
                        msg.what = 12;
                        running = false;
                    } else {
                        msg.what = 16;
                        // Any other returnCode, or a reply without one, repeats setPushInfos and
                        // parses the new reply, with no cap on attempts.
                        result = SchoolAPIManager.setPushInfos(pushInfos, schoolIp);
                    }
                } else {
                    // An empty reply is not retried: it ends the loop with code 16.
                    msg.what = 16;
                    running = false;
                }
            } catch (JsonSyntaxException e) {
                // Every parse failure ends the loop with 16 rather than retrying.
                e.printStackTrace();
                msg.what = 16;
                running = false;
            } catch (JsonIOException e) {
                e.printStackTrace();
                msg.what = 16;
                running = false;
            } catch (JSONException e) {
                e.printStackTrace();
                msg.what = 16;
                running = false;
            }
        }
        handler.sendMessage(msg);
    }
}
