/*
 * Runs the student home screen: it takes the logged-in user from the launching intent, shows the
 * profile, starts push and queues an app update check, then routes each tile tap to a sub-screen
 * that receives the same user. Sub-screens are started with request code 1104. A RESULT_OK reply
 * to that code, like a forced-logout callback from LoginOutManager, is turned into a click on the
 * exit button, so all three paths share one logout sequence. That sequence deletes push tags and
 * the server-side push binding, clears the stored user and auto-login, opens the login screen and
 * finishes. The loggedOut flag then steers onDestroy away from closing the whole app.
 */
package com.tallevo.banbantong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.tallevo.banbantong.bean.PushInfosBean;
import com.tallevo.banbantong.bean.PushParamsBean;
import com.tallevo.banbantong.bean.SchoolUserBean;
import com.tallevo.banbantong.manager.ILoginOutListener;
import com.tallevo.banbantong.manager.LoginOutManager;
import com.tallevo.banbantong.photoload.BitmapCachedDownloadQueue;
import com.tallevo.banbantong.push.LoginFinishListener;
import com.tallevo.banbantong.push.Utils;
import com.tallevo.banbantong.task.AppUpdateTask;
import com.tallevo.banbantong.task.PushDeleteInfosTask;
import com.tallevo.banbantong.utils.AppManager;
import com.tallevo.banbantong.utils.ContextService;
import com.tallevo.banbantong.utils.DownloadPool;
import com.tallevo.banbantong.utils.FileHelper;
import com.tallevo.banbantong.utils.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生页面
 * 
 */
public class StudentActivity extends BaseActivity implements View.OnClickListener, ILoginOutListener {
    private static final String TAG = StudentActivity.class.getSimpleName();

    private View topBar;
    private TextView menuView;
    private TextView titleView;
    private View returnLayout;

    private ImageView avatarView;
    private TextView nameView;
    private TextView schoolView;

    private FrameLayout classVideoLayout;
    private View lessonLayout;
    private View gradeLayout;
    private View homeworkLayout;
    private View foodLayout;
    private View blogLayout;
    private View messageLayout;
    private View teacherLayout;
    private View aboutLayout;
    private Button exitButton;

    private ImageView teacherMediaView;
    private ImageView notifyMediaView;

    private SchoolUserBean user;
    private BBTApplication app;
    /** Set by the exit, which returns to the login screen rather than leaving the app. */
    private boolean loggedOut = false;

    /**
     * Screen density used to turn dp sizes into pixels; the 1.5 start value is replaced from the
     * display metrics in initData before it is used for the avatar size.
     */
    private float density = 1.5f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, since Android rejects window
        // features once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.school_home);
        // initViews must run first, because initData attaches listeners to the views it looks up
        // and fills them.
        initViews();
        initData();
    }

    private void initViews() {
        topBar = findViewById(R.id.student_topbar);
        topBar.setBackgroundResource(R.drawable.top_transparent);
        returnLayout = topBar.findViewById(R.id.tour_bar_return_lyt);
        // The return control is hidden on this screen, and the menu slot is reused as the
        // change-password entry handled in onClick.
        returnLayout.setVisibility(View.GONE);
        titleView = (TextView) topBar.findViewById(R.id.tour_bar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.app_name);
        menuView = (TextView) topBar.findViewById(R.id.tour_bar_menu);
        menuView.setVisibility(View.VISIBLE);
        menuView.setText(R.string.change_password);
        avatarView = (ImageView) findViewById(R.id.student_avatar);
        nameView = (TextView) findViewById(R.id.student_name);
        schoolView = (TextView) findViewById(R.id.student_school);
        classVideoLayout = (FrameLayout) findViewById(R.id.home_class_video);
        lessonLayout = findViewById(R.id.relative_lesson);
        gradeLayout = findViewById(R.id.relative_grade);
        homeworkLayout = findViewById(R.id.relative_homework);
        foodLayout = findViewById(R.id.relative_food);
        blogLayout = findViewById(R.id.relative_blog);
        messageLayout = findViewById(R.id.relative_message);
        teacherLayout = findViewById(R.id.relative_teacher);
        aboutLayout = findViewById(R.id.relative_about);
        exitButton = (Button) findViewById(R.id.school_home_exitBtn);
        teacherMediaView = (ImageView) findViewById(R.id.iv_media_teacher);
        notifyMediaView = (ImageView) findViewById(R.id.iv_media_notify);


    }

    /**
     * Registers for forced-logout callbacks, stores the user on the application object and starts
     * push before wiring clicks. The user may be null here, and then the push binding, which sends
     * the user's name, and the profile display are skipped.
     */
    private void initData() {
        LoginOutManager.getInstance().attachLoginOutListener(this);
        app = (BBTApplication) this.getApplication();
        // The user arrives serialized under the key "bean" and is handed on under the same key to
        // the sub-screens opened from onClick.
        user = (SchoolUserBean) this.getIntent().getSerializableExtra("bean");
        // Stored on the application even when null, and cleared from it again by the exit branch
        // of onClick.
        app.setUserBean(user);
        /** 百度推送启动 **/
        if (user != null)
            PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this, "api_key"));
        menuView.setOnClickListener(this);
        classVideoLayout.setOnClickListener(this);
        lessonLayout.setOnClickListener(this);
        gradeLayout.setOnClickListener(this);
        homeworkLayout.setOnClickListener(this);
        foodLayout.setOnClickListener(this);
        blogLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        teacherLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        // Read before the avatar request below, which sizes the image at 100 dp square, for
        // example 200 by 200 pixels at a density of 2.0.
        density = this.getResources().getDisplayMetrics().density;

        if (user != null) {
            nameView.setText(user.getStudentName());
            schoolView.setText(user.getSchoolName() + " " + user.getStudentGrade());
            BitmapCachedDownloadQueue.getInstance().putTask(user.getStudentAvatar(), avatarView, (int) (density * 100.0f), (int) (density * 100.0f));
        }
        // The update check is queued on the shared DownloadPool whether or not a user was passed
        // in.
        DownloadPool.getInstance().putTask(new AppUpdateTask(app));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The listener stored on the application runs once, on the first focus gain after it was
        // set, and is then cleared so later focus changes do not repeat it.
        if (hasFocus) {
            LoginFinishListener listener = app.getLoginFinishListener();
            if (listener != null) {
                listener.loginFinish();
                app.clearLoginFinishListener();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every tile except About starts its screen for result with code 1104 and passes the user,
        // so that child can ask for logout by finishing with RESULT_OK; About uses startActivity
        // and gets no such reply.
        switch (view.getId()) {
        case R.id.home_class_video:
            // The video list opens only when getVideoResult is exactly "0"; any other value,
            // including null, or no user shows a toast instead.
            if (user != null && TextUtils.equals(user.getVideoResult(), "0")) {
                Intent callIntent = new Intent();
                callIntent.setClass(StudentActivity.this, SchoolVideoListActivity.class);
                callIntent.putExtra("bean", user);
                startActivityForResult(callIntent, 1104);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            } else {
                Toast.makeText(getApplicationContext(), "无视频信息", Toast.LENGTH_SHORT).show();
            }

            break;
        case R.id.relative_lesson:
            Intent callIntent = new Intent();
            callIntent.setClass(StudentActivity.this, StudentCourseActivity.class);
            callIntent.putExtra("bean", user);
            startActivityForResult(callIntent, 1104);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

            break;
        case R.id.relative_grade:

            callIntent = new Intent();
            callIntent.setClass(StudentActivity.this, StudentGradeActivity.class);
            callIntent.putExtra("bean", user);
            startActivityForResult(callIntent, 1104);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

            break;
        case R.id.relative_homework:
            callIntent = new Intent();
            callIntent.setClass(StudentActivity.this, SchoolHomeworkActivity.class);
            callIntent.putExtra("bean", user);
            startActivityForResult(callIntent, 1104);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

            break;
        case R.id.relative_food:
            callIntent = new Intent();
            callIntent.setClass(StudentActivity.this, SchoolFoodWeekActivity.class);
            callIntent.putExtra("bean", user);
            startActivityForResult(callIntent, 1104);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

            break;
        case R.id.relative_blog:
            callIntent = new Intent();
            callIntent.setClass(StudentActivity.this, SchoolTeacherBlogActivity.class);
            callIntent.putExtra("bean", user);
            startActivityForResult(callIntent, 1104);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

            break;
        case R.id.relative_message:
            callIntent = new Intent();
            callIntent.setClass(StudentActivity.this, StudentMessageActivity.class);
            callIntent.putExtra("bean", user);
            startActivityForResult(callIntent, 1104);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            break;
        case R.id.relative_teacher:
            callIntent = new Intent();
            callIntent.setClass(StudentActivity.this, StudentChatActivity.class);
            callIntent.putExtra("bean", user);
            startActivityForResult(callIntent, 1104);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            break;
        case R.id.relative_about:
            callIntent = new Intent();
            callIntent.setClass(StudentActivity.this, SchoolAboutActivity.class);
            startActivity(callIntent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

            break;
        case R.id.school_home_exitBtn:
            // The stored tags are one comma-separated string, so for example "a,b" becomes the
            // list [a, b] that is removed from push.
            String tag = SharedPreferenceHelper.getValue(getApplicationContext(), "pushTags");
            List<String> tags = new ArrayList<String>();
            String[] t = tag.split(",");
            for (String item : t) {
                tags.add(item);
            }
            PushManager.delTags(getApplicationContext(), tags);
            // logout() reads user, so it has to run before clearUserBean clears the user from
            // the application object. Without a user there is no push binding to delete.
            if (user != null)
                logout();
            app.clearUserBean();
            // Auto-login is switched off in the stored preferences before the login screen is
            // started.
            SharedPreferenceHelper.setValue(ContextService.getInstance().getContext(), "isAutoLogin", false);
            // Must be set before finish(), because onDestroy reads it.
            loggedOut = true;
            Intent loginIntent = new Intent();
            loginIntent.setClass(StudentActivity.this, SchoolActivity.class);
            startActivity(loginIntent);
            // Finishing here leads to onDestroy, which then skips closing the pool and the other
            // screens.
            finish();
            break;
        case R.id.tour_bar_menu:
            // The top-bar menu text was set to the change-password label in initViews; this screen
            // also reports back through code 1104.
            callIntent = new Intent();
            callIntent.setClass(StudentActivity.this, SchoolPasswordActivity.class);
            callIntent.putExtra("bean", user);
            startActivityForResult(callIntent, 1104);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            break;
        }
    }

    /**
     * Builds the request to remove this device's push registration on the server from the app id,
     * channel id and user id stored in preferences, plus the user's name and login code, with os
     * fixed to "3". The task runs on DownloadPool and reports to handler.
     */
    private void logout() {
        String appid = SharedPreferenceHelper.getValue(getApplicationContext(), "appid");
        String channelid = SharedPreferenceHelper.getValue(getApplicationContext(), "channelId");
        String userId = SharedPreferenceHelper.getValue(getApplicationContext(), "userId");
        PushParamsBean params = new PushParamsBean();
        params.setUsername(user.getUsername());
        params.setAppid(appid);
        params.setChannel_id(channelid);
        params.setUser_id(userId);
        params.setOs("3");
        PushInfosBean infos = new PushInfosBean();
        infos.setUsername(user.getUsername());
        infos.setLoginCode(user.getLoginCode());
        infos.setParams(params);
        DownloadPool.getInstance().putTask(new PushDeleteInfosTask(handler, infos));
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        };
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 1104 together with RESULT_OK counts; a child closed with Back returns
        // RESULT_CANCELED and changes nothing here. StudentCourseActivity uses this reply to
        // report an expired login.
        if (requestCode == 1104 && resultCode == Activity.RESULT_OK) {
            if (exitButton != null) {
                // performClick reuses the exit branch of onClick instead of repeating the logout
                // steps.
                exitButton.performClick();
            }
        }
    };

    @Override
    protected boolean getNetState() {
        return super.getNetState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The login screen that the exit opens is created before this screen is destroyed, so only
        // leaving the app closes the pool and every screen.
        if (!loggedOut) {
            DownloadPool.getInstance().close();
            AppManager.getInstance().finishAllActivity();
        }
        // These steps run on both exit paths. Cached bitmaps are dropped, FileHelper's files are
        // deleted, and the listener attached in initData is detached so LoginOutManager no longer
        // calls this finished screen.
        BitmapCachedDownloadQueue.getInstance().clear();
        FileHelper.delAllFile();
        LoginOutManager.getInstance().detachLoginOutListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void loginoutInvalid() {
        // Called through ILoginOutListener by LoginOutManager when the login is no longer valid;
        // clicking exit runs the same logout as the button does.
        if (exitButton != null) {
            exitButton.performClick();
        }
    }
}
