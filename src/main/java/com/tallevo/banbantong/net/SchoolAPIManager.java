/*
 * Builds the JSON bodies the app sends to a school server and posts them through
 * NetOpenHelper.postHttp. Each request method wraps a Gson JsonObject into a single form field
 * named jsonStr and posts it to the given school address plus a fixed path. It returns whatever
 * string the helper gives back, with no parsing here. Apart from login, most calls send the
 * username and loginCode taken from the bean passed in. The class keeps no state; it also holds
 * the preference and push key names as constants.
 */
package com.tallevo.banbantong.net;

import com.google.gson.JsonObject;
import com.tallevo.banbantong.bean.PushInfosBean;
import com.tallevo.banbantong.bean.PushParamsBean;
import com.tallevo.banbantong.bean.SchoolChangePasswordBean;
import com.tallevo.banbantong.bean.SchoolLoginBean;
import com.tallevo.banbantong.bean.SchoolUserBean;

import java.util.HashMap;
import java.util.Map;

public class SchoolAPIManager {
    private static final String logTag = SchoolAPIManager.class.getSimpleName();
    /**
     * A complete absolute address, unlike the URL_ path constants below, which get appended to a
     * school address.
     */
    public static final String HTTP_PROXY = "http://app-host.example:2200/bbt_routing/getSchoolMessage.do";

    /**
     * Each URL_ path starts with a slash and is appended directly to the mSchoolIp argument. That
     * argument must therefore hold the scheme and host with no trailing slash, or the URL gets a
     * double slash.
     */
    public static final String URL_LOGIN = "/bbt_web/loginNew.do"; // 登录
    public static final String URL_PASSWORD = "/bbt_web/updatePassword.do"; // 密码修改

    /**
     * Sends only the username and password, e.g. {"username":"a","password":"b"} as the value of
     * jsonStr; no loginCode is sent on this call.
     */
    public static String getSchoolLogin(SchoolLoginBean schoolLoginBean, String mSchoolIp) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", schoolLoginBean.getUsername());
        jsonObject.addProperty("password", schoolLoginBean.getPassword());
        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonStr", jsonObject.toString());
        return NetOpenHelper.postHttp(mSchoolIp + URL_LOGIN, params);
    }

    /**
     * Unlike login, this call needs the current loginCode as well as both the old and the new
     * password.
     */
    public static String updatePassword(SchoolChangePasswordBean changePasswordBean, String mSchoolIp) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", changePasswordBean.getUsername());
        jsonObject.addProperty("oldPassword", changePasswordBean.getOldPassword());
        jsonObject.addProperty("newPassword", changePasswordBean.getNewPassword());
        jsonObject.addProperty("loginCode", changePasswordBean.getLoginCode());
        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonStr", jsonObject.toString());
        return NetOpenHelper.postHttp(mSchoolIp + URL_PASSWORD, params);
    }

    public static final String URL_GRADES = "/bbt_web/transcript.do"; // 电子成绩
    public static final String URL_MESSAGES = "/bbt_web/getInformation.do"; // 通知
    public static final String URL_SYLLABUS = "/bbt_web/schedule.do"; // 课表

    /**
     * userId is filled from the username, so both fields carry the same value.
     */
    public static String getGrades(SchoolUserBean schoolUserBean, String mSchoolIp) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", schoolUserBean.getUsername());
        jsonObject.addProperty("username", schoolUserBean.getUsername());
        jsonObject.addProperty("loginCode", schoolUserBean.getLoginCode());
        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonStr", jsonObject.toString());
        return NetOpenHelper.postHttp(mSchoolIp + URL_GRADES, params);
    }

    /**
     * phoneNum is filled from the username, so phoneNum and username carry the same value.
     */
    public static String getMessage(SchoolUserBean schoolUserBean, String mSchoolIp) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phoneNum", schoolUserBean.getUsername());
        jsonObject.addProperty("username", schoolUserBean.getUsername());
        jsonObject.addProperty("loginCode", schoolUserBean.getLoginCode());
        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonStr", jsonObject.toString());
        return NetOpenHelper.postHttp(mSchoolIp + URL_MESSAGES, params);
    }

    /**
     * Same body as getGrades, with userId and username both set from the username; only the path
     * differs.
     */
    public static String getSyllabus(SchoolUserBean schoolUserBean, String mSchoolIp) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", schoolUserBean.getUsername());
        jsonObject.addProperty("username", schoolUserBean.getUsername());
        jsonObject.addProperty("loginCode", schoolUserBean.getLoginCode());
        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonStr", jsonObject.toString());
        return NetOpenHelper.postHttp(mSchoolIp + URL_SYLLABUS, params);
    }

    public static final String URL_CHAT_MSG = "/bbt_web/getTeacherOnlineContent.do"; // 消息
    public static final String URL_SEND_MSG = "/bbt_web/uploadTeacherOnlineContent.do"; // 上传老师信息

    /**
     * Same body shape as getMessage, with phoneNum copied from the username; only the path
     * differs.
     */
    public static String getChatMessage(SchoolUserBean schoolUserBean, String mSchoolIp) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phoneNum", schoolUserBean.getUsername());
        jsonObject.addProperty("username", schoolUserBean.getUsername());
        jsonObject.addProperty("loginCode", schoolUserBean.getLoginCode());
        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonStr", jsonObject.toString());
        return NetOpenHelper.postHttp(mSchoolIp + URL_CHAT_MSG, params);
    }

    /**
     * No JSON is built here; the caller's jsonStr goes into the form unchanged, so the caller must
     * put every needed field into it.
     */
    public static String sendChatMessage(String jsonStr, String mSchoolIp) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonStr", jsonStr);
        return NetOpenHelper.postHttp(mSchoolIp + URL_SEND_MSG, params);
    }

    public static final String URL_TEACHER_BLOG = "/bbt_web/queryWeibo.do"; // 老师博客
    public static final String URL_HOMEWORK = "/bbt_web/queryHomework.do"; // 家庭作业

    /**
     * teacherId comes from the bean rather than from the username. beginCount is added as given,
     * as a string property.
     */
    public static String getTeacherBlogMessage(SchoolUserBean schoolUserBean, String beginCount,
            String mSchoolIp) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("teacherId", schoolUserBean.getTeacherId());
        jsonObject.addProperty("beginCount", beginCount);
        jsonObject.addProperty("username", schoolUserBean.getUsername());
        jsonObject.addProperty("loginCode", schoolUserBean.getLoginCode());
        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonStr", jsonObject.toString());
        return NetOpenHelper.postHttp(mSchoolIp + URL_TEACHER_BLOG, params);
    }

    /**
     * Same body as getGrades and getSyllabus, with userId set to the username; only the path
     * differs.
     */
    public static String getHomework(SchoolUserBean schoolUserBean, String mSchoolIp) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", schoolUserBean.getUsername());
        jsonObject.addProperty("username", schoolUserBean.getUsername());
        jsonObject.addProperty("loginCode", schoolUserBean.getLoginCode());
        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonStr", jsonObject.toString());
        return NetOpenHelper.postHttp(mSchoolIp + URL_HOMEWORK, params);
    }

    public static final String URL_FOOD = "/bbt_web/ifoodschedule.do"; // 菜谱

    /**
     * Sends only username and loginCode, with no user id field.
     */
    public static String getFood(SchoolUserBean schoolUserBean, String mSchoolIp) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", schoolUserBean.getUsername());
        jsonObject.addProperty("loginCode", schoolUserBean.getLoginCode());
        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonStr", jsonObject.toString());
        return NetOpenHelper.postHttp(mSchoolIp + URL_FOOD, params);
    }

    public static final String URL_FOOD_WEEK = "/bbt_web/ifoodscheduleWeek.do"; // 一周菜谱

    /**
     * Same two-field body as getFood; only the path differs.
     */
    public static String getFoodWeek(SchoolUserBean schoolUserBean, String mSchoolIp) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", schoolUserBean.getUsername());
        jsonObject.addProperty("loginCode", schoolUserBean.getLoginCode());
        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonStr", jsonObject.toString());
        return NetOpenHelper.postHttp(mSchoolIp + URL_FOOD_WEEK, params);
    }

    public static final String URL_VIDEO = "/bbt_web/videoAccessControl.do"; // 家园互联-视频

    /**
     * Same two-field body as getFood, posted to the video path.
     */
    public static String getVideoControl(SchoolUserBean schoolUserBean, String mSchoolIp) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", schoolUserBean.getUsername());
        jsonObject.addProperty("loginCode", schoolUserBean.getLoginCode());
        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonStr", jsonObject.toString());
        return NetOpenHelper.postHttp(mSchoolIp + URL_VIDEO, params);
    }

    /**
     * These are key names only. setPushInfos below writes its own literal keys such as channel_id
     * and user_id, not these constants.
     */
    public static final String URL_PUSH = "/bbt_web/setPushInfos.do"; // 绑定推送数据
    public static final String PUSH_TAGS = "pushTags";
    public static final String PUSH_CHANNELID = "channelId";
    public static final String PUSH_USERID = "userId";
    public static final String PUSH_APPID = "appid";
    public static final String PUSH_ISBIND = "isBind";

    /**
     * Nests the registration fields in a params object inside the outer object:
     * {"username":..,"loginCode":..,"params":{"appid":..,"channel_id":..,"os":..,"username":..,"user_id":..}}.
     * If getParams returns null, the first getter call throws a NullPointerException.
     */
    public static String setPushInfos(PushInfosBean pushInfosBean, String mSchoolIp) {
        PushParamsBean pushParamsBean = pushInfosBean.getParams();
        JsonObject paramsObject = new JsonObject();
        paramsObject.addProperty("appid", pushParamsBean.getAppid());
        paramsObject.addProperty("channel_id", pushParamsBean.getChannel_id());
        paramsObject.addProperty("os", pushParamsBean.getOs());
        paramsObject.addProperty("username", pushParamsBean.getUsername());
        paramsObject.addProperty("user_id", pushParamsBean.getUser_id());
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", pushInfosBean.getUsername());
        jsonObject.addProperty("loginCode", pushInfosBean.getLoginCode());
        jsonObject.add("params", paramsObject);
        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonStr", jsonObject.toString());
        return NetOpenHelper.postHttp(mSchoolIp + URL_PUSH, params);
    }

    public static final String URL_PUSH_TAGS = "/bbt_web/getPushTags.do"; // 获取推送标签

    /**
     * Sends only username and loginCode, the same body as getFood.
     */
    public static String getPushTags(SchoolUserBean schoolUserBean, String mSchoolIp) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", schoolUserBean.getUsername());
        jsonObject.addProperty("loginCode", schoolUserBean.getLoginCode());
        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonStr", jsonObject.toString());
        return NetOpenHelper.postHttp(mSchoolIp + URL_PUSH_TAGS, params);
    }

    public static final String URL_PUSH_DELETE = "/bbt_web/deletePushInfos.do"; // 删除推送数据

    /**
     * Builds the same params object as setPushInfos, but the outer object carries only params,
     * with no username or loginCode.
     */
    public static String deletePushInfos(PushInfosBean pushInfosBean, String mSchoolIp) {
        PushParamsBean pushParamsBean = pushInfosBean.getParams();
        JsonObject paramsObject = new JsonObject();
        paramsObject.addProperty("appid", pushParamsBean.getAppid());
        paramsObject.addProperty("channel_id", pushParamsBean.getChannel_id());
        paramsObject.addProperty("os", pushParamsBean.getOs());
        paramsObject.addProperty("username", pushParamsBean.getUsername());
        paramsObject.addProperty("user_id", pushParamsBean.getUser_id());
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("params", paramsObject);
        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonStr", jsonObject.toString());
        return NetOpenHelper.postHttp(mSchoolIp + URL_PUSH_DELETE, params);
    }

    /**
     * Fixed absolute address, so version checks do not depend on any school address.
     */
    public static final String APP_RES = "http://app-host.example:8080/bbt_version_cms/version/queryVersion.do";

    /**
     * The body is always {"system":"1"}, with the value sent as a string.
     */
    public static String appUpdate() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("system", "1");
        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonStr", jsonObject.toString());

        return NetOpenHelper.postHttp(APP_RES, params);
    }

    /**
     * Name of the SharedPreferences file and the keys used in it; this class only defines them.
     */
    public static final String SHARE_NAME = "my_sharePref";
    public static final String LOGIN_NAME = "loginName";
    public static final String LOGIN_PWD = "loginPWD";
    public static final String LOGIN_AUTO = "isAutoLogin";
    public static final String STREAM_TYPE = "streamType";

    public static final String SHARE_SCHOOL_IP = "schoolIp";
    public static final String SHARE_SCHOOL_ID = "schoolID";
    public static final String SHARE_FIRST = "hasGude";
}
