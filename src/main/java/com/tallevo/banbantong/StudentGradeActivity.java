/*
 * Shows one student's profile header and a list of that student's scores, which are loaded in the
 * background. onCreate builds the views first, and initData then reads the SchoolUserBean from the
 * "bean" extra. It fills the header, binds the shared scores list to the adapter and queues a
 * SchoolGradeTask on DownloadPool. The task reports back through handler, and the message code
 * decides whether scores are appended to that same list or the screen closes with a toast.
 */
package com.tallevo.banbantong;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tallevo.banbantong.adapter.SchoolGradeAdapter;
import com.tallevo.banbantong.bean.SchoolUserBean;
import com.tallevo.banbantong.bean.Score;
import com.tallevo.banbantong.photoload.BitmapCachedDownloadQueue;
import com.tallevo.banbantong.task.SchoolGradeTask;
import com.tallevo.banbantong.utils.DownloadPool;

import java.util.ArrayList;
import java.util.List;

public class StudentGradeActivity extends BaseActivity implements OnClickListener{
	
	private static final String TAG = StudentGradeActivity.class.getSimpleName();
	
	private View topBar;
	private TextView titleView;
	private View returnLayout;
	
	private ImageView avatarView;
	private TextView nameView;
	private TextView schoolView;
	private TextView classroomView;

	/**
	 * SchoolGradeAdapter holds this list by reference, so the handler appends to it in place and
	 * then calls notifyDataSetChanged for the new rows to appear.
	 */
	private List<Score> scores = new ArrayList<Score>();
	private ListView listView;
	private ProgressBar progressBar;

	private SchoolGradeAdapter adapter;
	private SchoolUserBean user;
	
	/**
	 * Fallback scale, used only until initData replaces it with the display's real density.
	 */
	private float density = 1.5f;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.school_student);
		
		// initViews must run before initData, because initData dereferences returnLayout,
		// avatarView and listView.
		initViews();
		initData();
	}
	
	private void  initViews() {
		topBar = findViewById(R.id.student_topbar);
		returnLayout = topBar.findViewById(R.id.tour_bar_return_lyt);
		returnLayout.setVisibility(View.VISIBLE);
		titleView = (TextView) topBar.findViewById(R.id.tour_bar_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.grade);
		
		avatarView = (ImageView) findViewById(R.id.student_avatar);
		nameView = (TextView) findViewById(R.id.student_name);
		schoolView = (TextView) findViewById(R.id.student_school);
		classroomView = (TextView) findViewById(R.id.student_classroom);
		
		listView = (ListView) findViewById(R.id.student_listview);
		progressBar = (ProgressBar) findViewById(R.id.student_progressbar);
		
	}
	
	private void initData() {
		density = getResources().getDisplayMetrics().density;
		returnLayout.setOnClickListener(this);
		
		user = (SchoolUserBean) getIntent().getSerializableExtra("bean");
		
		if(user != null) {
			// The avatar is requested as a 60 dp square, converted to pixels with truncation:
			// density 1.5 gives 90 px, and 2.75 gives 165 px for both width and height.
			BitmapCachedDownloadQueue.getInstance().putTask(user.getStudentAvatar(), avatarView, (int) (60*density), (int)(60f*density));
			nameView.setText(user.getStudentName());
			schoolView.setText("就读学校："+user.getSchoolName());
			classroomView.setText("就读班级："+user.getStudentGrade());
		}
		adapter = new SchoolGradeAdapter(getApplication(), scores);
		listView.setAdapter(adapter);

		// Without a bean no task is queued, so no message ever arrives and the progress bar stays
		// visible.
		if(user != null) {
			//load students' grades
			DownloadPool.getInstance().putTask(new SchoolGradeTask(handler, user));
		}
	}
	
	/**
	 * This handler is created during field initialisation on the main thread, so handleMessage
	 * runs on the UI thread even when the task sends from another thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message ends the loading state, including a code that no case handles.
			progressBar.setVisibility(View.GONE);
			switch(msg.what) {
				case 1:
					// Code 1 carries a List of Score in obj, and those scores are appended after
					// any rows already present rather than replacing them.
					scores.addAll((List<Score>) msg.obj);
					adapter.notifyDataSetChanged();
					break;
				// Codes 11 and 2 both close the screen with a toast and the reverse slide
				// animation, differing only in the text shown.
				case 11:
					showToast("没有相关数据");
					finish();
					StudentGradeActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					break;
				case 2:
					showToast("加载数据失败！");
					finish();
					StudentGradeActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					break;
				case 12:
					showToast("请重新登录系统！");
					// Code 12 reports RESULT_OK to the caller and closes without the slide
					// animation.
					setResult(RESULT_OK);
					finish();
					break;
			}
		};
	};
	
	private void showToast(String msg) {
		Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.tour_bar_return_lyt:
				finish();
				StudentGradeActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
		}
	}

	/*********************Activity lify cycle********************/
	@Override
	protected boolean getNetState() {
		return super.getNetState();
	}

	/**
	 * This override and the lifecycle overrides after it only delegate to BaseActivity.
	 */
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
	/***************************************************************/

}
