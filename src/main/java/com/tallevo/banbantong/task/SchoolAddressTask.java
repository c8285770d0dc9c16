/*
 * Loads the list of schools from the fixed proxy address and posts it to the handler. The request
 * is a POST with no parameters; a reply with returnCode "0" and a schools array is mapped by Gson
 * to SchoolAddressBean objects. Unlike the push tasks it makes one attempt and never retries.
 */
package com.tallevo.banbantong.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tallevo.banbantong.bean.SchoolAddressBean;
import com.tallevo.banbantong.net.NetOpenHelper;
import com.tallevo.banbantong.net.SchoolAPIManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询学校地址列表任务
 * <p/>
 * 需要判断结果码returnCode是0表示获取成功
 */
public class SchoolAddressTask implements Runnable {
    private static final String TAG = SchoolAddressTask.class.getSimpleName();
    private Handler handler;

    public SchoolAddressTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        List<SchoolAddressBean> allschools = null;
        // Obtained first so each failure branch can set its code before the single send at the
        // end.
        Message msg = handler.obtainMessage();
        String url = SchoolAPIManager.HTTP_PROXY;
        String content = NetOpenHelper.postHttp(url, null);
        if (!TextUtils.isEmpty(content)) {
            JSONObject locationJsonObject = null;
            try {
                Gson gson = new Gson();
                locationJsonObject = new JSONObject(content);
                // An empty reply, a returnCode other than "0", a missing schools key or invalid
                // JSON each set code 13.
                if (locationJsonObject.has("returnCode") && TextUtils.equals(locationJsonObject.getString("returnCode"), "0")) {
                    if (locationJsonObject.has("schools")) {
                        allschools = gson.fromJson(locationJsonObject.getJSONArray("schools").toString(), new TypeToken<List<SchoolAddressBean>>() {
                        }.getType());
                    } else {
                        msg.what = 13;
                    }
                } else {
                    msg.what = 13;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                msg.what = 13;
            } catch (JsonIOException e) {
                e.printStackTrace();
                msg.what = 13;
            } catch (JSONException e) {
                e.printStackTrace();
                msg.what = 13;
            }
        } else {
            msg.what = 13;
        }
        // Only a non-empty list becomes code 10 with the list in obj; an empty schools array sets
        // no code in the branches above, so what keeps its value from obtainMessage.
        if (allschools != null && allschools.size() > 0) {
            msg.what = 10;
            msg.obj = allschools;
        }
        handler.sendMessage(msg);
    }

}
