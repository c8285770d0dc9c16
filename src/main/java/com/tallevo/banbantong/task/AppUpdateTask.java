/*
 * Checks the server for a newer app build and announces the outcome by broadcast. The response
 * must be JSON with returnCode "0" and a result object, which Gson maps to an UpdateBean; the
 * bean's codes are then compared with the installed version code. Any parse failure is printed and
 * no broadcast is sent.
 */
package com.tallevo.banbantong.task;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallevo.banbantong.BBTApplication;
import com.tallevo.banbantong.bean.UpdateBean;
import com.tallevo.banbantong.net.SchoolAPIManager;
import com.tallevo.banbantong.update.UpdateUtils;
import com.tallevo.banbantong.utils.ContextService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用程序升级相关任务
 */
public class AppUpdateTask implements Runnable {
    private static final String TAG = AppUpdateTask.class.getSimpleName();
    private BBTApplication application;

    public AppUpdateTask(BBTApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        // A response that is not JSON is caught by the outer handler; a missing result object
        // throws inside and is caught by the inner one.
        String response = SchoolAPIManager.appUpdate();
        try {
            JSONObject response_json = new JSONObject(response);
            try {
                if (response_json != null && response_json.has("returnCode") && TextUtils.equals(response_json.getString("returnCode"), "0")) {
                    JSONObject result = response_json.getJSONObject("result");
                    if (result.toString() != null) {
                        UpdateBean bean = new Gson().fromJson(result.toString(), new TypeToken<UpdateBean>() {
                        }.getType());
                        if (bean != null) {
                            int currentVersionCode = UpdateUtils.getVerCode(application.getApplicationContext());
                            // 需要强制升级的情况
                            if (bean.getMinCode() > currentVersionCode) {
                                // Checked before the reminder so a build below minCode gets only
                                // the forced-update broadcast: installed 5 with minCode 6 forces
                                // an update.
                                sendForceUpdate(bean);
                                return;
                            }
                            // 升级提醒的情况
                            if (currentVersionCode < bean.getVersionCode()) {
                                // Reached only when minCode does not exceed the installed code:
                                // installed 5, minCode 3 and versionCode 7 sends a reminder, while
                                // versionCode 5 sends nothing.
                                sendUpdateNotice(bean);
                                return;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendForceUpdate(UpdateBean bean) {
        Intent intent_force = new Intent("com.tallevo.banbantong.APP_FORCE");
        intent_force.putExtra("bean", bean);
        ContextService.getInstance().getContext().sendBroadcast(intent_force);
    }

    private void sendUpdateNotice(UpdateBean bean) {
        Intent intent_update = new Intent("com.tallevo.banbantong.APP_UPDATE");
        intent_update.putExtra("bean", bean);
        ContextService.getInstance().getContext().sendBroadcast(intent_update);
    }
}
