/*
 * Handles callbacks from the Baidu push service and keeps the school server and the device's push
 * tags in step with the logged-in user. A successful bind reports the push identifiers to the
 * server through PushInfosTask, marks the device as bound in shared preferences and asks the
 * service for its current tags. Existing tags are deleted, and the first delete callback after a
 * bind fetches the user's tags from the server through PushTagsTask; the shared handler then
 * stores them and sets them on the service. Notification taps are routed by the message_type in
 * the custom content to one of the NotificationClickedHelp screens, deferring until login when no
 * user is signed in.
 */
package com.tallevo.banbantong.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.tallevo.banbantong.BBTApplication;
import com.tallevo.banbantong.bean.PushInfosBean;
import com.tallevo.banbantong.bean.PushParamsBean;
import com.tallevo.banbantong.bean.PushTagsBean;
import com.tallevo.banbantong.bean.SchoolMessage;
import com.tallevo.banbantong.bean.SchoolUserBean;
import com.tallevo.banbantong.manager.LoginOutManager;
import com.tallevo.banbantong.task.PushInfosTask;
import com.tallevo.banbantong.task.PushTagsTask;
import com.tallevo.banbantong.utils.DownloadPool;
import com.tallevo.banbantong.utils.SharedPreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。
 * onBind用来处理startWork返回值；
 * onMessage用来接收透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调； onUnbind是stopWork接口的返回值回调
 */
public class PushMessageReceiver extends com.baidu.android.pushservice.PushMessageReceiver {
    public static final String TAG = PushMessageReceiver.class.getSimpleName();
    private List<PushTagsBean> pushTags;// 获取的Push tag
    private PushInfosBean pushInfos;
    /**
     * Formats the local tap time for type 1 messages opened from a notification, as four-digit
     * year, month and day, then 24-hour time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private SchoolUserBean userBean;
    private BBTApplication application;
    private List<String> tagNames;
    /**
     * Kept on the instance so the deferred LoginFinishCallback can still route by the type of the
     * notification that was tapped.
     */
    private String messageType;
    /**
     * Last context seen by a callback; the handler uses it to write preferences and call
     * PushManager after a task finishes.
     */
    private Context context;

    /**
     * 用户调用initialize接口后返回值
     *
     * @param context   上下文
     * @param errorCode 状态码 0表示绑定成功
     * @param appid     应用ID
     * @param userId    Push用户ID
     * @param channelId 频道ID
     * @param requestId 请求ID
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
        this.context = context;
        // 绑定成功
        if (errorCode == 0) {
            // Precondition: the application already holds a user bean, since its username and
            // login code are copied into the request.
            application = (BBTApplication) context.getApplicationContext();
            userBean = application.getUserBean();
            PushParamsBean params = new PushParamsBean();
            params.setUsername(userBean.getUsername());
            params.setAppid(appid);
            params.setChannel_id(channelId);
            params.setUser_id(userId);
            params.setOs("3");
            this.pushInfos = new PushInfosBean();
            pushInfos.setUsername(userBean.getUsername());
            pushInfos.setLoginCode(userBean.getLoginCode());
            pushInfos.setParams(params);
            // The raw identifiers are also saved in shared preferences so they remain readable
            // after this callback returns.
            SharedPreferenceHelper.setValue(this.context, "appid", appid);
            SharedPreferenceHelper.setValue(this.context, "channelId", channelId);
            SharedPreferenceHelper.setValue(this.context, "userId", userId);
            // The server reply comes back on handler; a returnCode of -1 there arrives as message
            // 12 and triggers a logout.
            DownloadPool.getInstance().putTask(
                    new PushInfosTask(handler, pushInfos));
            // Setting isBind before listTags lets onDelTags recognise the tag refresh that belongs
            // to this bind; it clears the flag there so later delete callbacks do not refetch.
            SharedPreferenceHelper.setValue(context, "isBind", true);
            PushManager.listTags(context);
        }
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context             上下文
     * @param message             推送的消息
     * @param customContentString 自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message,
            String customContentString) {
        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;
        Log.d(TAG, messageString);
        // 自定义内容获取方式，mykey对应透传消息推送时自定义内容中设置的键
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            // Custom content is parsed only when present; a malformed string is printed and the
            // callback returns normally.
            try {
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 接收通知点击的函数。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        Log.d(TAG, notifyString);
        // Nothing happens on a tap without custom content or without a message_type key.
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                if (!customJson.isNull("message_type")) {
                    messageType = customJson.getString("message_type");
                    // Type 1 needs no logged-in user: the notification's own title and description
                    // become a SchoolMessage stamped with the tap time.
                    if (!TextUtils.isEmpty(messageType) && messageType.equals("1")) {
                        SchoolMessage schoolMessage = new SchoolMessage();
                        schoolMessage.setTitle(title);
                        schoolMessage.setBody(description);
                        Date date = new Date(System.currentTimeMillis());
                        schoolMessage.setIssueTime(dateFormat.format(date));
                        NotificationClickedHelp.schoolPush(context, schoolMessage);
                    } else {
                        this.context = context;
                        application = (BBTApplication) context.getApplicationContext();
                        // With no user bean the school screen opens first and routing waits for
                        // the login callback; otherwise the target page opens at once.
                        if (null == application.getUserBean()) {
                            application.setLoginFinishListener(new LoginFinishCallback());
                            NotificationClickedHelp.school(context);
                        } else {
                            openPageByType();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes by messageType: "2" through "5" open the student message page, "6" opens the homework
     * page, and any other value, such as "7", opens nothing. Depends on context, application and
     * messageType having been set by onNotificationClicked.
     */
    private void openPageByType() {
        // messageType 2~5 跳转学生信息，6 跳转作业页
        if (!TextUtils.isEmpty(messageType) && (messageType.equals("2") || messageType.equals("3") || messageType.equals("4") || messageType.equals("5"))) {
            NotificationClickedHelp.studentMessage(context, application);
        } else if (!TextUtils.isEmpty(messageType) && messageType.equals("6")) {
            NotificationClickedHelp.schoolHomework(context, application);
        }
    }

    /**
     * 接收通知到达的函数。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationArrived(Context context, String title,
            String description, String customContentString) {
        String notifyString = "onNotificationArrived  title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
        Log.d(TAG, notifyString);

        // A malformed custom string is printed and otherwise ignored.
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("message_type")) {
                    myvalue = customJson.getString("message_type");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * setTags() 的回调函数。
     *
     * @param context       上下文
     * @param errorCode     错误码
     * @param successTags    设置成功的tag
     * @param failTags      设置失败的tag
     * @param requestId     分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> successTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " successTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;
        // Only logs; the tags were already saved to preferences by the handler before setTags was
        // called.
        Log.d(TAG, responseString);

    }

    /**
     * delTags() 的回调函数。
     *
     * @param context       上下文
     * @param errorCode     错误码
     * @param successTags    成功删除的tag
     * @param failTags      删除失败的tag
     * @param requestId     分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> successTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " successTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
        // Runs only for the delete that follows a bind: the tags are then reloaded from the server
        // and the flag is cleared, so a later delete does not refetch.
        if (SharedPreferenceHelper.getBooleanValue(context, "isBind")) {
            this.context = context;
            application = (BBTApplication) context.getApplicationContext();
            userBean = application.getUserBean();
            DownloadPool.getInstance().putTask(new PushTagsTask(handler, userBean));
            SharedPreferenceHelper.setValue(context, "isBind", false);
        }
    }

    /**
     * listTags() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码。0表示列举tag成功；非0表示失败。
     * @param tags      当前应用设置的所有tag。
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Log.d(TAG, responseString);
        // Tags found are deleted first and the server fetch waits for onDelTags; on a failed
        // listing or null tags the fetch is queued here directly. An empty but successful list
        // still goes through delTags.
        if (errorCode == 0 && tags != null) {
            PushManager.delTags(context, tags);
        } else {
            this.context = context;
            application = (BBTApplication) context.getApplicationContext();
            userBean = application.getUserBean();
            DownloadPool.getInstance().putTask(new PushTagsTask(handler, userBean));
        }
    }

    /**
     * PushManager.stopWork() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        Log.d(TAG, "-->> onUnbind.");
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(TAG, responseString);
    }

    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that constructs this receiver. Message codes other than 17 and 12, such as 15, 16 and
     * 18 from the tasks, are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 17:
                    // Code 17 carries a non-empty tag list from PushTagsTask.
                    pushTags = (List<PushTagsBean>) msg.obj;
                    tagNames = new ArrayList<String>();
                    StringBuffer value = new StringBuffer();
                    for (PushTagsBean bean : pushTags) {
                        tagNames.add(bean.getTag());
                        value.append(bean.getTag() + ",");
                    }
                    // Drops the trailing comma: tags "a" and "b" are built as "a,b," and stored as
                    // "a,b".
                    if (value.length() > 0) {
                        value.deleteCharAt(value.length() - 1);
                    }
                    SharedPreferenceHelper.setValue(context, "pushTags", value.toString());
                    PushManager.setTags(context, tagNames);
                    break;
                case 12:
                    // Code 12 comes from a task whose server reply had returnCode -1.
                    LoginOutManager.getInstance().notifyLoginOut();
                    Log.e(TAG, "notifyLoginOut");
                    break;
            }
        }
    };

    /**
     * Inner class, so loginFinish reads this receiver's current messageType, context and
     * application at the moment it is invoked.
     */
    class LoginFinishCallback implements LoginFinishListener {

        private LoginFinishCallback() {
        }

        @Override
        public void loginFinish() {
            openPageByType();
        }

    }
}
