/*
 * Shows the student's weekly course table in a grid whose cells are sized from the grid's own
 * measured size. Loading waits for a layout pass, when the width and height are known, then builds
 * the adapter and queues SchoolCourseTask once, guarded by loaded. Results come back through
 * handler: 1 fills the table and hides the progress bar, 2 and 11 close the screen with a toast,
 * and 12 finishes with RESULT_OK, which StudentActivity turns into a logout.
 */
package com.tallevo.banbantong;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tallevo.banbantong.adapter.SchoolCourseAdapter;
import com.tallevo.banbantong.bean.CourseBean;
import com.tallevo.banbantong.bean.SchoolUserBean;
import com.tallevo.banbantong.task.SchoolCourseTask;
import com.tallevo.banbantong.utils.DownloadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生周课程页面
 * 
 */
public class StudentCourseActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = StudentCourseActivity.class.getSimpleName();

    private View topBar;
    private TextView titleView;
    private View returnLayout;
    private GridView gridView;
    private ProgressBar progressBar;

    private SchoolCourseAdapter adapter;
    private List<CourseBean> courses = new ArrayList<CourseBean>();

    private SchoolUserBean user= null;
    
    /**
     * Set once loading has started, so later layout passes, which call onGlobalLayout again,
     * create no second adapter or task.
     */
    private boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.school_syllabus);
        initViews();
        initData();
    }

    private void initViews() {
        topBar = findViewById(R.id.student_topbar);
        returnLayout = topBar.findViewById(R.id.tour_bar_return_lyt);
        returnLayout.setVisibility(View.VISIBLE);
        titleView = (TextView) topBar.findViewById(R.id.tour_bar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.course);
        gridView = (GridView) findViewById(R.id.syllabus_gridview);
        progressBar = (ProgressBar) findViewById(R.id.syllabus_progressbar);
    }

    private void initData() {
        returnLayout.setOnClickListener(this);
        user = (SchoolUserBean) this.getIntent().getSerializableExtra("bean");
        // Measured sizes are zero before layout, so the request is made from the global-layout
        // callback instead of directly in initData.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = gridView.getMeasuredWidth();
                int height = gridView.getMeasuredHeight();
                loadCourses(user, width, height);
            }
        });
        // swallow move events so the grid does not scroll
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_MOVE stops the grid from scrolling, while taps still go through.
                return MotionEvent.ACTION_MOVE == event.getAction();
            }
        });
    }

    private void loadCourses(SchoolUserBean user, int width, int height) {
        // With no user nothing is queued and loaded stays false, so the progress bar keeps
        // showing.
        if (user != null && !loaded) {
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            int left = (int) (metrics.density * 4);
            int top = (int) (metrics.density * 7);
            // The insets are taken off before integer division. For example, at density 2.0 a 724
            // by 814 pixel grid gives left 8 and top 14, so cells are (724 - 8) / 5 = 143 by (814
            // - 14) / 8 = 100 pixels.
            int columnWidth = (width - left) / 5;
            int rowHeight = (height - top) / 8;
            adapter = new SchoolCourseAdapter(this.getApplication(), courses, columnWidth, rowHeight);
            gridView.setAdapter(adapter);
            // The adapter is attached before the task is queued, so handler code 1 finds it set.
            DownloadPool.getInstance().putTask(new SchoolCourseTask(handler, user));
            loaded = true;
        }
    }

    private void showToast(String message) {
        Toast.makeText(this.getApplication(), message, Toast.LENGTH_SHORT).show();
    }

    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1: // courses loaded
                // Courses are appended to the list given to the adapter, then the spinner is
                // hidden and the grid is refreshed.
                courses.addAll((List<CourseBean>) msg.obj);
                progressBar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                break;
            case 2: // loading failed
                showToast("加载数据失败！");
                StudentCourseActivity.this.finish();
                StudentCourseActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case 11: // no data
                showToast("没有相关数据");
                StudentCourseActivity.this.finish();
                StudentCourseActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case 12: // login expired
                showToast("请重新登录系统！");
                // RESULT_OK reaches StudentActivity's onActivityResult under request code 1104,
                // which clicks its exit button. This finish has no slide override, unlike the
                // other cases.
                StudentCourseActivity.this.setResult(Activity.RESULT_OK);
                StudentCourseActivity.this.finish();
                break;
            }
        };
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tour_bar_return_lyt:
            this.finish();
            this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            break;
        }
    }

    @Override
    protected boolean getNetState() {
        return super.getNetState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
}
