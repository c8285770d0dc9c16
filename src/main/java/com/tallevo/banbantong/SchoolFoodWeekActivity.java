/*
 * Shows the week's menu for the user in the "bean" Intent extra. It queues a SchoolFoodWeekTask
 * with this screen's handler behind a progress dialog. The handler then adds one row per entry
 * with date, breakfast, lunch and dinner text, closes with a no-data toast on code 2, or finishes
 * with RESULT_OK after a re-login toast on code 12.
 */
package com.tallevo.banbantong;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallevo.banbantong.bean.SchoolFoodWeek;
import com.tallevo.banbantong.bean.SchoolUserBean;
import com.tallevo.banbantong.task.SchoolFoodWeekTask;
import com.tallevo.banbantong.utils.DownloadPool;

import java.util.List;

/**
 * 一周食谱
 * 
 */
public class SchoolFoodWeekActivity extends BaseActivity implements
		OnClickListener {

	private static final String TAG = SchoolFoodWeekActivity.class
			.getSimpleName();
	private View topBar;
	private View returnLayout;
	private TextView titleText;
	private SchoolUserBean userBean;
	private ProgressDialog progressDialog;
	/**
	 * One Toast is reused by showToast, so a new message replaces the text of the current toast.
	 */
	private Toast toast;
	private LinearLayout listLayout;
	private LayoutInflater inflater;
	/**
	 * Created on the main thread, so it runs there. Each message dismisses and clears the dialog
	 * before its code is handled, and code 1 carries a List<SchoolFoodWeek> in obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			switch (msg.what) {
			case 1:
				List<SchoolFoodWeek> list = (List<SchoolFoodWeek>) msg.obj;
				showWeeks(list);
				break;
			case 2:
				showToast("暂无数据");
				closeActivity();
				break;
			// Finishes without the slide-back animation, returning RESULT_OK to a caller that
			// started this screen for a result.
			case 12:
				showToast("请重新登录系统！");
				setResult(RESULT_OK);
				finish();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.school_food_week);
		initViews();
	}

	/**
	 * 初始化视图组件
	 */
	private void initViews() {
		listLayout = (LinearLayout) findViewById(R.id.food_lyt);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		topBar = findViewById(R.id.food_topbar);
		returnLayout = topBar.findViewById(R.id.tour_bar_return_lyt);
		returnLayout.setVisibility(View.VISIBLE);
		titleText = (TextView) topBar.findViewById(R.id.tour_bar_title);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(R.string.food_week);
		returnLayout.setOnClickListener(this);
		toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		// Without the serialised bean no task is queued and no dialog is shown, so the list stays
		// empty.
		userBean = (SchoolUserBean) getIntent().getSerializableExtra("bean");
		if (userBean != null) {
			DownloadPool.getInstance().putTask(
					new SchoolFoodWeekTask(handler, userBean));
			showProgress("正努力加载数据...");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tour_bar_return_lyt:
			closeActivity();
			break;
		}
	}

	/**
	 * Rows are appended in list order after any children listLayout already has. Each row shows
	 * its own entry's date, unlike the daily screen's single shared header.
	 */
	private void showWeeks(List<SchoolFoodWeek> list) {

		for (int i = 0; i < list.size(); i++) {
			View itemView = inflater.inflate(R.layout.food_week_item, null);
			SchoolFoodWeek detail = list.get(i);
			listLayout.addView(itemView);
			TextView dateText = (TextView) itemView.findViewById(R.id.food_data);
			TextView breakfast = (TextView) itemView
					.findViewById(R.id.food_breakfast);
			TextView lunch = (TextView) itemView.findViewById(R.id.food_lunch);
			TextView dinner = (TextView) itemView.findViewById(R.id.food_dinner);
			dateText.setText(detail.getFood_date());
			breakfast.setText(detail.getFood_breakfast());
			lunch.setText(detail.getFood_lunch());

			dinner.setText(detail.getFood_dinner());

		}
	}

	/**
	 * The message is applied only when a new dialog is built, and the handler nulls the field so a
	 * later call builds a fresh one.
	 */
	private void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();

	}

	/**
	 * 关闭页面
	 */
	private void closeActivity() {
		// finish() comes before the transition override so that the exit uses the slide-back
		// animation, matching the return button.
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	private void showToast(String str) {
		toast.setText(str);
		toast.show();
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
