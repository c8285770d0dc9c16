/*
 * Lists a user's blog posts, loaded in pages in the background. initViews reads the SchoolUserBean
 * under "bean" and binds the adapter to the blogs list. When there is a user, it also queues a
 * SchoolTeacherBlogTask with offset "0" on DownloadPool. The task answers through handler: 1
 * carries a page of posts to append, 2 reports no data and 12 asks for a new login. The scroll
 * listener asks for the next page, using the list size as the offset, once the last row is
 * visible, and pauses the bitmap download queue while the list moves. hasMore links the two sides:
 * it is cleared before each request and set again only by a page of ten or more.
 */
package com.tallevo.banbantong;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tallevo.banbantong.adapter.SchoolTeacherBlogAdapter;
import com.tallevo.banbantong.bean.SchoolUserBean;
import com.tallevo.banbantong.bean.TeacherBlogBean;
import com.tallevo.banbantong.photoload.BitmapCachedDownloadQueue;
import com.tallevo.banbantong.photoload.CachedMemory;
import com.tallevo.banbantong.task.SchoolTeacherBlogTask;
import com.tallevo.banbantong.utils.DownloadPool;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SchoolTeacherBlogActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SchoolTeacherBlogActivity.class.getSimpleName();

    private View topBar;
    private View returnButton;
    private TextView title;
    private ListView listView;
    private ProgressBar progressBar;

    private List<TeacherBlogBean> blogs;
    private SchoolTeacherBlogAdapter adapter;
    private SchoolUserBean user;

    // 防止重复加载更多数据
    private volatile boolean hasMore = true;

    /**
     * Created with the no-argument constructor while the activity is built, so handleMessage runs
     * on the main thread and may touch views. The progress bar is hidden for every message,
     * unknown codes included.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.setVisibility(View.GONE);
            switch (msg.what) {
                case 1:
                    List<TeacherBlogBean> blogs = (List<TeacherBlogBean>) msg.obj;
                    // A short page ends paging. For example, 7 posts leave hasMore false, so
                    // scrolling asks for nothing more. Pages of 10 keep it true, so the next
                    // offsets are "10", then "20".
                    if (blogs.size() < 10) {
                        // 不再加载更多
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    // The local list shadows the field, so the field has to be named through the
                    // outer instance.
                    SchoolTeacherBlogActivity.this.blogs.addAll(blogs);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    showToast("没有相关数据");
                    // Closes the screen only when no post is shown; a later empty page just ends
                    // the loading, hasMore having been cleared before its request.
                    if (SchoolTeacherBlogActivity.this.blogs.isEmpty())
                        finishWithAnimation();
                    break;
                case 12:
                    showToast("请重新登录系统！");
                    // Returns RESULT_OK to the starting activity before closing, so it can tell
                    // this ending apart from a plain back.
                    setResult(RESULT_OK);
                    SchoolTeacherBlogActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.school_blog);
        initViews();
    }

    private void initViews() {
        topBar = findViewById(R.id.blog_topbar);

        returnButton = topBar.findViewById(R.id.tour_bar_return_lyt);
        returnButton.setVisibility(View.VISIBLE);
        title = (TextView) topBar.findViewById(R.id.tour_bar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.blog);

        returnButton.setOnClickListener(this);

        user = (SchoolUserBean) getIntent().getSerializableExtra("bean");

        listView = (ListView) findViewById(R.id.blog_listview);
        progressBar = (ProgressBar) findViewById(R.id.blog_progressbar);
        blogs = new ArrayList<>();
        adapter = new SchoolTeacherBlogAdapter(SchoolTeacherBlogActivity.this, blogs, getResources().getDisplayMetrics());
        listView.setAdapter(adapter);

        if (user != null)
            DownloadPool.getInstance().putTask(new SchoolTeacherBlogTask(handler, user, "0"));

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 快速滑动时不加载图片
                if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState || AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    BitmapCachedDownloadQueue.getInstance().stop();
                } else {
                    BitmapCachedDownloadQueue.getInstance().start();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount equal to first plus visible means the last row is on screen. With
                // an empty list all three are 0, so the size check keeps the first request from
                // being doubled.
                if (hasMore && totalItemCount == (firstVisibleItem + visibleItemCount) && blogs.size() > 0) {
                    // Cleared before the request, so further onScroll calls during the same scroll
                    // queue nothing until handler sees a full page.
                    hasMore = false;
                    loadMore();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tour_bar_return_lyt:
                finishWithAnimation();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen drops queued bitmap downloads and the in-memory image cache.
        BitmapCachedDownloadQueue.getInstance().clear();
        CachedMemory.getInstance().clear();
    }

    private void showToast(String content) {
        Toast.makeText(getApplication(), content, Toast.LENGTH_SHORT).show();
    }

    private void loadMore() {
        // The offset is the number of posts already shown. With 20 loaded, for example, the task
        // gets "20".
        DownloadPool.getInstance().putTask(new SchoolTeacherBlogTask(handler, user, String.valueOf(blogs.size())));
    }

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

}
