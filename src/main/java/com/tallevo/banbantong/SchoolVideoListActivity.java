/*
 * Shows a list of camera entries parsed from the JSON carried in the "bean" intent extra, and lets
 * the user play one only during its open time windows. initData copies the user's video name,
 * password and URL onto each parsed entry and builds the adapter. It then queues a
 * SchoolVideoControlTask on DownloadPool with mHandler and shows a spinner that cannot be
 * cancelled. mHandler receives the task's result codes on the main thread, stores the control
 * windows or clears status, and binds the adapter. A tap opens SchoolVideoActivity only when the
 * current time falls inside a window widened by five minutes on each side.
 */
package com.tallevo.banbantong;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallevo.banbantong.adapter.SchoolVideoListAdapter;
import com.tallevo.banbantong.bean.SchoolUserBean;
import com.tallevo.banbantong.bean.SchoolVideo;
import com.tallevo.banbantong.bean.SchoolVideoControl;
import com.tallevo.banbantong.task.SchoolVideoControlTask;
import com.tallevo.banbantong.utils.DownloadPool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 校园监控
 *
 */
public class SchoolVideoListActivity extends BaseActivity implements OnClickListener{
	
	private static final String TAG = SchoolVideoListActivity.class.getSimpleName();
	private View topBar;
	private TextView titleView;
	private View returnView; 
	private View settingView; 
	private ListView listView;
	private SchoolVideoListAdapter adapter;
	private ProgressBar progressBar;
	private ProgressDialog progressDialog;
	private SchoolUserBean userBean;
	/**
	 * Starts as an empty list so the size check and the adapter still work when the bean carries
	 * no JSON list; Gson replaces it when JSON is present.
	 */
	private List<SchoolVideo> videos = new ArrayList<SchoolVideo>();
	/**
	 * Filled only by message 1 from the control task, and scanned by the item-click time check.
	 */
	private List<SchoolVideoControl> controls;
	private float density = 1.5f;
	/**
	 * Each control's open and close strings must match this pattern exactly; a string that does
	 * not parse counts as not open.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Stays true until message 14 reports that there is no control info; after that, every tap
	 * only shows the not-open toast.
	 */
	private boolean status = true;
	private boolean inOpenPeriod = false;
	
	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
	
	/**
	 * Every message first hides the progress bar and dismisses and drops the dialog, so
	 * showProgress builds a fresh one next time. Code 12 returns RESULT_OK to the launching
	 * activity before finishing.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			progressBar.setVisibility(View.GONE);
			if (null != progressDialog) {
				progressDialog.dismiss();;
				progressDialog = null;
			}
			switch (msg.what) {
			case 1: // 成功
				// The task must put a List of SchoolVideoControl in obj, because this cast is
				// unchecked.
				controls = (List<SchoolVideoControl>) msg.obj;
				// The adapter is attached only here or under code 14, so the list stays empty
				// until the control answer arrives.
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;

			case 2: // 网络异常
				showToast("拉取数据失败，稍候重试！");
				closeActivity();
				break;
			case 12: // session失效，重新登录
				showToast("请重新登录系统！");
				SchoolVideoListActivity.this.setResult(RESULT_OK);
				finish();
				break;
			case 14:  // 无视频控制信息时，显示不开放
				// The list is still shown, but taps are refused.
				setStatus(false);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.school_videolist);
		// initViews must come first, because initData sets listeners on the views it finds.
		initViews();
		initData();
	}

	@Override
	protected boolean getNetState() {
		return super.getNetState();
	}
	
	private void initViews(){
		topBar = findViewById(R.id.videolist_topbar);
		returnView = topBar.findViewById(R.id.tour_bar_return_lyt);
		returnView.setVisibility(View.VISIBLE);
		titleView = (TextView) topBar.findViewById(R.id.tour_bar_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.video_list);
		listView = (ListView) findViewById(R.id.videolist_listview);
		progressBar = (ProgressBar) findViewById(R.id.videolist_progressbar);
		settingView = topBar.findViewById(R.id.tour_bar_setting_lyt);
		settingView.setVisibility(View.VISIBLE);
	}
	
	private void initData(){
		density = getResources().getDisplayMetrics().density;
		returnView.setOnClickListener(this);
		settingView.setOnClickListener(this);
		
		// The intent must carry a SchoolUserBean under "bean"; its list string holds the camera
		// entries as JSON.
		userBean = (SchoolUserBean) getIntent().getSerializableExtra("bean");
		String jsonStr = userBean.getList();
		if (null != jsonStr) {
			videos = new Gson().fromJson(jsonStr,new TypeToken<List<SchoolVideo>>(){}.getType());
		}
		if (videos.size() > 0) {
			// Every entry gets the same account name, password and URL from the user bean.
			for (SchoolVideo bean : videos) {
				bean.setVideoName(userBean.getVideoName());
				bean.setVideoPassword(userBean.getVideoPassword());
				bean.setVideoUrl(userBean.getVideoUrl());
			}
		}
		adapter = new SchoolVideoListAdapter(videos, getApplication());
		progressBar.setVisibility(View.GONE);
		
		if (null != userBean) { // 获取视频播放控信息
			// The task reports back through mHandler, and each of its codes dismisses the dialog
			// shown next.
			DownloadPool.getInstance().putTask(new SchoolVideoControlTask(mHandler, userBean));
			showProgress("正努力加载数据...");
		}
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SchoolVideo video = (SchoolVideo) parent.getAdapter().getItem(position);
				if (getStatus()) {
					if (null != video) {
						// Controls are scanned in order, and the first window that contains now
						// wins. For example, open 08:00 and close 09:00 accept times strictly
						// between 07:55 and 09:05; exactly 07:55 is refused, because after and
						// before are strict.
						long currentTime = System.currentTimeMillis();
						Date date = new Date(currentTime);				
						for (SchoolVideoControl control : controls) {
							String openStr = control.getOpenTime();
							String closeStr = control.getCloseTime();
							try {
								Date open = dateFormat.parse(openStr);
								Date close = dateFormat.parse(closeStr);
								/**
								 * 开始时间-5分钟，结束时间+5分钟
								 */
								Calendar calendar = Calendar.getInstance();
								calendar.setTime(open);
								calendar.add(Calendar.MINUTE, -5);
								Date openTime = calendar.getTime();
								calendar.setTime(close);
								calendar.add(Calendar.MINUTE, 5);
								Date stopTime = calendar.getTime();
								if (null != openTime
										&& null != stopTime
										&& date.after(openTime) && date.before(stopTime)) {
									inOpenPeriod = true;									
									break;
								} else {
									inOpenPeriod = false;
								}
							} catch (ParseException e) {
								// A parse failure marks this control as not open, and the scan
								// goes on to the next one.
								inOpenPeriod = false;
								e.printStackTrace();
							}	
						}
						if (inOpenPeriod) {
							Intent intent = new Intent();
							intent.setClass(SchoolVideoListActivity.this,
									SchoolVideoActivity.class);
							// SchoolVideoActivity reads the tapped entry from the "bean" extra.
							intent.putExtra("bean", video);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_right_in,
									R.anim.slide_left_out);
						} else {
							showToast("当前时间视频不开放！");
						}						
					}

				}else{
					showToast("当前时间视频不开放！");
				}
			}
		});
	}
	
	/**
	 * The message is set only when a dialog is built, so a call made while one exists keeps the
	 * old text. The back key cannot dismiss the dialog; only mHandler does.
	 */
	private void showProgress(String message){
		if (null == progressDialog) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}
	
	public void onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent");
		super.onNewIntent(intent);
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

	private void closeActivity() {
		SchoolVideoListActivity.this.finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
	private void showToast(String msg) {
		Toast.makeText(SchoolVideoListActivity.this.getApplication(), msg,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tour_bar_return_lyt:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.tour_bar_setting_lyt:
			Intent intent = new Intent();
			intent.setClass(SchoolVideoListActivity.this, SchoolVideoSettingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;

		default:
			break;
		}
	}

}
