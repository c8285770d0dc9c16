/*
 * Lists school notices for the student passed in the "bean" extra, reusing the student layout with
 * its student_rlyt block hidden. initData binds the messages list to SchoolMessageAdapter, wires
 * item taps to open StudentMessageDetailActivity, and queues a SchoolMessageTask. That task's
 * results arrive through handler and are appended to the same list. Leaving through the top-bar
 * return button or the back key restarts StudentActivity with FLAG_ACTIVITY_CLEAR_TOP, carrying
 * the same bean.
 */
package com.tallevo.banbantong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tallevo.banbantong.adapter.SchoolMessageAdapter;
import com.tallevo.banbantong.bean.SchoolMessage;
import com.tallevo.banbantong.bean.SchoolUserBean;
import com.tallevo.banbantong.manager.LoginOutManager;
import com.tallevo.banbantong.task.SchoolMessageTask;
import com.tallevo.banbantong.utils.DownloadPool;

import java.util.ArrayList;
import java.util.List;

public class StudentMessageActivity extends BaseActivity implements OnClickListener{
	
	private static final String TAG = StudentMessageActivity.class.getSimpleName();
	
	private View topBar;
	private TextView titleView;
	private View returnLayout;

	private View emptyLayout;
	private ListView listView;
	private ProgressBar progressBar;
	
	private SchoolMessageAdapter adapter;
	private boolean loaded = false;
	/**
	 * The adapter shares this list by reference, and only the handler adds to it, always on the
	 * main thread.
	 */
	private List<SchoolMessage> messages = new ArrayList<SchoolMessage>();
	private SchoolUserBean user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.school_student);
		
		initViews();
		initData();
	}
	
	private void  initViews() {
		topBar = findViewById(R.id.student_topbar);
		returnLayout = topBar.findViewById(R.id.tour_bar_return_lyt);
		returnLayout.setVisibility(View.VISIBLE);
		titleView = (TextView) topBar.findViewById(R.id.tour_bar_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.notify);
		
		emptyLayout = findViewById(R.id.student_rlyt);
		// The layout is the same one the grade screen uses, and nothing in this class makes this
		// block visible again.
		emptyLayout.setVisibility(View.GONE);
		
		listView = (ListView) findViewById(R.id.student_listview);
		listView.setDivider(getResources().getDrawable(R.drawable.ic_line));
		
		progressBar = (ProgressBar) findViewById(R.id.student_progressbar);
	}
	
	private void initData() {
		returnLayout.setOnClickListener(this);
		
		user = (SchoolUserBean) getIntent().getSerializableExtra("bean");
		
		adapter = new SchoolMessageAdapter(getApplication(), messages);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item is taken from the adapter and passed as the "msg" extra, which
				// StudentMessageDetailActivity reads back with getSerializableExtra, so the two
				// keys must match.
				SchoolMessage message = (SchoolMessage) parent.getAdapter().getItem(position);
				if(message != null) {
					Intent intent = new Intent();
					intent.setClass(StudentMessageActivity.this, StudentMessageDetailActivity.class);
					intent.putExtra("msg", message);
					StudentMessageActivity.this.startActivity(intent);
					StudentMessageActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				}
			}			
		});
		
		// No bean means no request is made, which leaves the progress bar showing.
		if(user != null) {
			//load online notifies.
			DownloadPool.getInstance().putTask(new SchoolMessageTask(handler, user));
		}
	}
	
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any reply, whatever its code, hides the spinner before the code is examined.
			progressBar.setVisibility(View.GONE);
			switch(msg.what) {
				case 1:
					// Code 1 puts a List of SchoolMessage in obj, and it is appended to the rows
					// already in the list.
					messages.addAll((List<SchoolMessage>) msg.obj);
					adapter.notifyDataSetChanged();
					break;
				case 11:
					showToast("没有相关数据");
					finish();
					StudentMessageActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					break;
				case 2:
					showToast("加载数据失败！");
					finish();
					StudentMessageActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					break;
				// Code 12 notifies LoginOutManager before closing, whereas the grade screen only
				// sets a result on the same code.
				case 12:
					showToast("请重新登录系统！");
					LoginOutManager.getInstance().notifyLoginOut();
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
				// StudentActivity is started before finish so that the bean travels with the
				// intent; with CLEAR_TOP, any activities above an existing StudentActivity in the
				// task are closed.
				goBackToStudent();
				finish();
				StudentMessageActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
		}
		
	}
	
	private void goBackToStudent() {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Hands back the same bean this screen received, which is null if none was supplied.
		intent.putExtra("bean", user);
		intent.setClass(this, StudentActivity.class);
		startActivity(intent);		
	}

	@Override
	public void onBackPressed() {
		// The default back handling finishes this activity first, and the restart of
		// StudentActivity and the transition follow it.
		super.onBackPressed();
		goBackToStudent();
		StudentMessageActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	/*********************Activity lify cycle********************/
	@Override
	protected boolean getNetState() {
		return super.getNetState();
	}

	/**
	 * This override and the lifecycle overrides after it only call through to BaseActivity.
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
