/*
 * Shows the day's menu for the user passed in the "bean" Intent extra. On creation it queues a
 * SchoolFoodTask with this screen's handler and shows a progress dialog. The handler then adds one
 * card per menu entry, closes the screen with a no-data toast on code 2, or finishes with
 * RESULT_OK after a re-login toast on code 12. Without a bean nothing is requested and the screen
 * stays empty.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallevo.banbantong.bean.SchoolFood;
import com.tallevo.banbantong.bean.SchoolUserBean;
import com.tallevo.banbantong.task.SchoolFoodTask;
import com.tallevo.banbantong.utils.DownloadPool;

import java.util.List;

/**
 * 今日食谱
 * 
 */
public class SchoolFoodActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = SchoolFoodActivity.class.getSimpleName();
	private View topBar;
	private View returnLayout;
	private TextView titleText;
	private SchoolUserBean userBean;
	private ProgressDialog progressDialog;
	/**
	 * One Toast is reused by showToast, so a new message replaces the text of the current toast
	 * instead of queuing another one.
	 */
	private Toast toast;
	private TextView dateText;
	private LinearLayout listLayout;
	private LayoutInflater inflater;
	/**
	 * Runs on the main thread it was created on. Every message first dismisses and clears the
	 * progress dialog, and for code 1 obj is a List<SchoolFood>.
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
				List<SchoolFood> list = (List<SchoolFood>) msg.obj;
				showFoods(list);
				break;
			case 2:
				showToast("暂无数据");
				// No data closes the screen with the slide-back animation, while code 12 finishes
				// without overriding the transition.
				closeActivity();
				break;
			case 12:
				showToast("请重新登录系统！");
				// If this screen was started for a result, the caller receives RESULT_OK when the
				// server asks for a new login.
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
		setContentView(R.layout.school_food);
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
		titleText.setText(R.string.food);
		returnLayout.setOnClickListener(this);
		dateText = (TextView) findViewById(R.id.food_date);
		toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		// If the extra is missing, userBean stays null and no task or dialog is started.
		userBean = (SchoolUserBean) getIntent().getSerializableExtra("bean");
		if (userBean != null) {
			DownloadPool.getInstance().putTask(
					new SchoolFoodTask(handler, userBean));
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

	private void showFoods(List<SchoolFood> list) {

		// The shared date header is rewritten on each pass, so it ends up showing the last entry's
		// date. For example, breakfast then lunch entries leave the lunch entry's date in the
		// header.
		for (int i = 0; i < list.size(); i++) {
			View itemView = inflater.inflate(R.layout.food_item, null);
			SchoolFood detail = list.get(i);
			listLayout.addView(itemView);
			dateText.setText(detail.getFood_date() + "食谱");
			View food_rlyt = itemView.findViewById(R.id.food_rlyt);
			ImageView iconView = (ImageView) itemView
					.findViewById(R.id.food_img);
			TextView typeText = (TextView) itemView
					.findViewById(R.id.food_title);
			TextView contentText = (TextView) itemView
					.findViewById(R.id.food_contents);
			// Background, icon and title are chosen independently from the same type string by the
			// three helpers below.
			food_rlyt.setBackgroundResource(getFoodBackground(detail
					.getFood_type()));
			iconView.setImageResource(getFoodIcon(detail.getFood_type()));
			typeText.setText(getFoodTypeName(detail.getFood_type()));
			contentText.setText(detail.getFood_content());

		}

	}

	/**
	 * The type string is parsed as an integer: 1 gives breakfast, 2 lunch and 3 dinner. Any other
	 * number gives an empty title, and non-numeric text throws NumberFormatException.
	 */
	private String getFoodTypeName(String type) {
		String food = "";
		int typeIndex = Integer.parseInt(type);
		switch (typeIndex) {
		case 1:
			food = "早餐食谱";
			break;
		case 2:
			food = "午餐食谱";
			break;
		case 3:
			food = "晚餐食谱";
			break;
		}
		return food;
	}

	private int getFoodIcon(String type) {
		// The default is the dinner icon, so type 3 and any unknown number both get it; for
		// example, "2" gives the lunch icon.
		int resId = R.drawable.ic_bbt_dinner;
		int typeIndex = Integer.parseInt(type);
		switch (typeIndex) {
		case 1:
			resId = R.drawable.ic_bbt_breakfast;
			break;
		case 2:
			resId = R.drawable.ic_bbt_lunch;
			break;

		}
		return resId;
	}

	private int getFoodBackground(String type) {
		// Stays 0 for an unknown type, and setBackgroundResource(0) then leaves the card without a
		// background.
		int resID = 0;
		int typeIndex = Integer.parseInt(type);
		switch (typeIndex) {
		case 1:
			resID = R.drawable.food_breakfast_top_round;
			break;
		case 2:
			resID = R.drawable.food_lunch_top_round;
			break;
		case 3:
			resID = R.drawable.food_dinner_top_round;
			break;

		}
		return resID;
	}

	/**
	 * Builds a dialog only when none exists, and the handler nulls the field after dismissing so
	 * the next call builds again.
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
		// The transition override comes after finish() so that the exit uses the slide-back
		// animation.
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
