/*
 * Plays a live camera stream through the VMSNetSDK and LiveControl on a SurfaceView. loadData
 * reads the SchoolVideo extra (address, name, password, camera id) and the saved stream type, then
 * showLoading starts a background login. The login answers through handler with 2 on failure,
 * which closes the screen, or 19 once the session id is stored, which starts playback. startLive
 * runs on a new thread: it gets the play URL for the chosen stream type from the SDK and hands it
 * to LiveControl. LiveControl's status codes come back through onMessageCallback into the same
 * handler. isPlaying is shared by the play button, message 19, the RTSP failure case and the
 * surface callbacks, and decides whether the stream is started again.
 */
package com.tallevo.banbantong;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tallevo.banbantong.bean.SchoolVideo;
import com.tallevo.banbantong.live.LiveCallBack;
import com.tallevo.banbantong.live.LiveControl;
import com.tallevo.banbantong.util.UtilToast;
import com.tallevo.banbantong.utils.SharedPreferenceHelper;
import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.LineInfo;
import com.hikvision.vmsnetsdk.RealPlayURL;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.util.ArrayList;
import java.util.List;

public class SchoolVideoActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener, LiveCallBack {

    private static final String TAG = SchoolVideoActivity.class.getSimpleName();

    private View topBar;
    private View returnButton;
    private TextView title;
    private SurfaceView surfaceView;
    private ProgressBar progressBar;

    private View controlLayout;
    private ImageView playButton;
    private ImageView zoomButton;

    /**
     * Time of the last press below the top strip. onTouchEvent compares against it to decide
     * whether to hide the controls.
     */
    private long lastTouchTime;
    /**
     * Replaced in initViews by the real screen density. It turns the 50 dp top strip into pixels.
     */
    private float density = 1.5f;

    private SchoolVideo video;

    /**
     * 视频来源
     */
    private String videoUrl = "";
    private String videoName = "";
    private String videoPassword = "";
    private String cameraId = "";

    private String sessionId = "";
    private LiveControl liveControl = null;//视频控制

    private CameraInfo cameraInfo = new CameraInfo();//摄像头信息
    private boolean hasStreamStarted = false;

    private long streamRate = 0;
    private String lastPlayUrl = "";
    /**
     * 1 makes getPlayUrl read url1 and 2 makes it read url2. loadData keeps 1 unless the saved
     * value is "2".
     */
    private int streamType = 1;
    private VMSNetSDK netSdk = null;

    private RealPlayURL realPlayUrl = null;

    private int loginType = 1;

    private List<LineInfo> lines = null;

    private ServInfo servInfo = null;

    private String serverAddress = "";

    /**
     * Starts true, so message 19 starts the stream after login without a tap.
     */
    private boolean isPlaying = true;
    /**
     * 竖屏时为1，横屏时为0
     */
    private int orientation = 0;
    /**
     * The Configuration taken in initViews; onResume reads its orientation to set the field and
     * the zoom icon.
     */
    private Configuration configuration = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.school_video);
        // Must follow initViews, because loadData's showLoading and icon update use views found
        // there.
        initViews();
        loadData();
    }

    private void initViews() {
        topBar = findViewById(R.id.video_topbar);
        topBar.setBackgroundResource(R.drawable.ic_tour_video_bg);
        returnButton = topBar.findViewById(R.id.tour_bar_return_lyt);
        returnButton.setVisibility(View.VISIBLE);
        title = (TextView) topBar.findViewById(R.id.tour_bar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.video);

        surfaceView = (SurfaceView) findViewById(R.id.video_surfaceview);
        // The surface callbacks stop the stream when the surface goes away and start it again when
        // a new one is made.
        surfaceView.getHolder().addCallback(this);
        progressBar = (ProgressBar) findViewById(R.id.video_progressbar);

        controlLayout = findViewById(R.id.video_control_rlyt);
        playButton = (ImageView) findViewById(R.id.video_play);
        zoomButton = (ImageView) findViewById(R.id.video_zoom);

        // 获取屏幕参数
        density = getResources().getDisplayMetrics().density;
        // 获取系统的配置
        configuration = getResources().getConfiguration();

        returnButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
    }

    private void loadData() {

        video = (SchoolVideo) getIntent().getSerializableExtra("bean");
        // Without the extra, the four fields stay "" and are still passed to login and getPlayUrl.
        if (video != null) {
            videoUrl = video.getVideoUrl();
            videoName = video.getVideoName();
            videoPassword = video.getVideoPassword();
            cameraId = video.getCameraId();
        }

        realPlayUrl = new RealPlayURL();

        liveControl = new LiveControl();
        liveControl.setLiveCallBack(this);

        netSdk = VMSNetSDK.getInstance();
        String type = SharedPreferenceHelper.getValue(getApplicationContext(), "streamType");
        // Only "1" or "2" changes the stream type; any other saved value leaves the default of 1.
        if (type.equals("1")) {
            streamType = 1;
        } else if (type.equals("2")) {
            streamType = 2;
        }

        servInfo = new ServInfo();
        lines = new ArrayList<LineInfo>();

        // Besides showing the progress bar, this starts the login thread, so it must run after
        // servInfo and netSdk are set above.
        showLoading();

        if (isPlaying)
            playButton.setImageResource(R.drawable.ic_stop);
        else
            playButton.setImageResource(R.drawable.ic_play);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // newConfig中获得当前屏幕的显示模式
        int orientation = newConfig.orientation;
        // 如果用户旋转屏幕，这时屏幕的缩放按钮为缩小状态
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait is stored as 1, the same value as Configuration.ORIENTATION_PORTRAIT, and
            // landscape as 0. toggleOrientation depends on this when it compares the field with
            // ORIENTATION_PORTRAIT.
            this.orientation = 1;
            zoomButton.setImageResource(R.drawable.ic_zoomout);
        }
        // 如果用户旋转屏幕，这时屏幕的缩放按钮为放大状态
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.orientation = 0;
            zoomButton.setImageResource(R.drawable.ic_zoomin);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The 50 dp top strip in pixels. At density 3.0 it is 150 px, so a press at y = 100 lands
        // on the top bar and leaves the controls as they are.
        int height = (int) (50 * density);
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getY() > height) {
            controlLayout.setVisibility(View.VISIBLE);
            lastTouchTime = System.currentTimeMillis();
        }
        // Always passed on, so the buttons and the surface still get every touch.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent sees only touches no view consumed. A release more than 2000 ms
        // after the last press hides the controls: a press at 0 ms and release at 2500 ms hides
        // them, while a quick tap leaves them shown.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (controlLayout.isShown()) {
                long timeDiff = System.currentTimeMillis() - lastTouchTime;
                if (timeDiff > 2000)
                    controlLayout.setVisibility(View.INVISIBLE);
            }
        }
        return super.onTouchEvent(event);
    }

    private void showToast(String content) {
        Toast.makeText(getApplication(), content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_play:
                // Stopping only stops the player. Playing again calls startLive, which fetches a
                // fresh URL with the current session.
                if (isPlaying) {
                    isPlaying = false;
                    stopLive();
                    playButton.setImageResource(R.drawable.ic_play);
                } else {
                    isPlaying = true;
                    startLive();
                    playButton.setImageResource(R.drawable.ic_stop);
                }
                break;
            case R.id.video_zoom:
                toggleOrientation();
                break;
            case R.id.tour_bar_return_lyt:
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
        }
    }

    private void startLive() {
        // Keeps the SDK calls and the player start off the main thread. Results reach the screen
        // only through handler.
        new Thread() {
            public void run() {
                super.run();
                // getPlayUrl depends on the sessionId stored by login; with no URL from the SDK it
                // passes "".
                liveControl.setLiveParams(getPlayUrl(streamType), videoName, videoPassword);
                // A playing stream is stopped first, and playback is started only when idle. After
                // stop() the state is read again for that reason.
                if (liveControl.getLiveState() == LiveControl.LIVE_PLAYING) {
                    liveControl.stop();
                }
                if (liveControl.getLiveState() == LiveControl.LIVE_IDLE) {
                    liveControl.startLive(surfaceView);
                }
            }
        }.start();
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        login();
    }

    private void login() {
        // The login runs on its own thread and reports only through handler messages 2 and 19.
        Thread login = new Thread(new Runnable() {
            @Override
            public void run() {
                // netSdk.login fills servInfo in place. A false result closes the screen through
                // message 2.
                if (!netSdk.login(videoUrl, videoName, videoPassword, loginType, serverAddress, servInfo)) {
                    handler.sendEmptyMessage(2);
                    return;
                }
                if (servInfo != null) {
                    // Kept for getPlayUrl and for the check in surfaceCreated, which starts
                    // nothing while it is empty.
                    sessionId = servInfo.sessionID;
                    handler.sendEmptyMessage(19);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        });
        login.start();
    }

    /**
     * The same SDK call fills realPlayUrl for both types: type 1 returns url1, type 2 returns
     * url2, and any other value returns "". For example, streamType 2 yields realPlayUrl.url2.
     */
    private String getPlayUrl(int streamType) {
        // 实时码流地址
        String liveUrl = "";
        if (streamType == 1) {
            netSdk.getRealPlayURL(videoUrl, sessionId, cameraId, streamType, realPlayUrl);
            if (realPlayUrl == null) {
                return liveUrl;
            } else {
                liveUrl = realPlayUrl.url1;
            }
        }
        if (streamType == 2) {
            netSdk.getRealPlayURL(videoUrl, sessionId, cameraId, streamType, realPlayUrl);
            if (realPlayUrl == null) {
                return liveUrl;
            } else {
                liveUrl = realPlayUrl.url2;
            }
        }
        return liveUrl;
    }

    public long getStreamRate() {
        return streamRate;
    }

    private void stopLive() {
        // Guards calls made before loadData has created the control.
        if (liveControl != null) {
            liveControl.stop();
        }
    }

    private void sendMessage(int code) {
        // Whatever thread LiveControl reports from, the code is handled on the main thread, where
        // the views may be changed.
        if (handler != null) {
            handler.sendEmptyMessage(code);
        }
    }

    /**
     * 码流播放过程信息提示
     */
    private final Handler handler = new Handler() {
        // Created while the activity is built, so it runs on the main thread. Codes 2 and 19 come
        // from login; the LiveControl codes arrive through onMessageCallback.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    progressBar.setVisibility(View.GONE);
                    break;
                case 2:
                    showToast("加载数据失败！");
                    // A failed login leaves nothing to play, so the screen closes with the slide
                    // pair.
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                case 19:
                    // A stop tapped during the login keeps the stream stopped.
                    if (isPlaying)
                        startLive();
                    break;
                case LiveControl.MSG_STREAM_STARTED:
                    UtilToast.showToast(SchoolVideoActivity.this, "启动取流成功");
                    break;
                case LiveControl.MSG_PLAYER_FAILED:
                    UtilToast.showToast(SchoolVideoActivity.this, "开启播放库失败");
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
                case LiveControl.MSG_PLAYING:
                    UtilToast.showToast(SchoolVideoActivity.this, "播放成功");
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
                case LiveControl.MSG_STOPPED:
                    UtilToast.showToast(SchoolVideoActivity.this, "停止成功");

                    break;

                case LiveControl.MSG_RTSP_FAILED:
                    UtilToast.showToast(SchoolVideoActivity.this, "RTSP链接失败");
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // An RTSP failure stops the player so it does not stay in a half-open state, and
                    // the button offers play again.
                    if (liveControl != null) {
                        liveControl.stop();
                    }
                    // Clearing isPlaying also keeps surfaceCreated and message 19 from restarting
                    // the stream on their own.
                    isPlaying = false;
                    playButton.setImageResource(R.drawable.ic_play);
                    break;
                case 10007:
                    UtilToast.showToast(SchoolVideoActivity.this, "获取OSD时间失败");
                    break;
                case 10008:
                    UtilToast.showToast(SchoolVideoActivity.this, "SD卡不可用");
                    break;
                case 10009:
                    UtilToast.showToast(SchoolVideoActivity.this, "SD卡空间不足");
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored configuration on each resume, so the field and zoom icon match the
        // screen before the next toggle.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.orientation = 1;
            zoomButton.setImageResource(R.drawable.ic_zoomout);
        } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.orientation = 0;
            zoomButton.setImageResource(R.drawable.ic_zoomin);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMessageCallback(int code) {
        sendMessage(code);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A surface made again, as when the app comes back from the background, gets back the
        // stream that surfaceDestroyed stopped; before the login, message 19 starts it.
        if (isPlaying && !TextUtils.isEmpty(sessionId)) {
            startLive();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (liveControl != null) {
            liveControl.stop();
        }
    }

    private int getOrientation() {
        return orientation;
    }

    private void toggleOrientation() {
        // Only the stored 1 matches ORIENTATION_PORTRAIT (1). The stored 0 for landscape never
        // matches ORIENTATION_LANDSCAPE (2), so any value other than 1 requests portrait. For
        // example, 1 requests landscape and 0 requests portrait.
        if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

}
