/*
 * Loads a user's homework grouped by date and shows it as an accordion of date headers with
 * expandable detail panels. initViews reads the SchoolUserBean from the intent extra "bean",
 * queues a SchoolHomeworkTask on DownloadPool and shows a progress dialog. The task answers
 * through handler, which closes the dialog and then builds the list, reports no data, or triggers
 * a logout. showHomeworkList creates a header and panel pair per date, and each header click
 * collapses every panel before toggling its own. Leaving through the return button or Back reopens
 * StudentActivity with the same user.
 */
package com.tallevo.banbantong;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallevo.banbantong.bean.SchoolHomework;
import com.tallevo.banbantong.bean.SchoolUserBean;
import com.tallevo.banbantong.manager.LoginOutManager;
import com.tallevo.banbantong.task.SchoolHomeworkTask;
import com.tallevo.banbantong.utils.DownloadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业布置界面
 */
public class SchoolHomeworkActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = SchoolHomeworkActivity.class
			.getSimpleName();
	private View topBar;
	
	private LinearLayout contentLayout;
	
	private View returnButton;
	private TextView titleView;

	private Toast toast; 
	
	private SchoolUserBean user;
	
	private LayoutInflater inflater;
	private float density = 1.5F;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Created while the activity is constructed on the main thread, so the task's messages are
	 * handled there and may touch views.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// The dialog is closed first for every message code, including ones the switch
			// ignores.
			closeProgress();
			
			List<SchoolHomework> homeworkList = null;
			
			switch (msg.what) {
			
			case 1:
				
				// For code 1 the task's payload is cast unchecked to the list of date groups.
				homeworkList =  (List<SchoolHomework>)msg.obj;
				showHomeworkList(homeworkList);
				
				break;
				
			// Code 2: no data, so the user is told and the page closes with the slide animation.
			case 2:
				showToast("没有相关数据");
				closePage();
				
				break;
			
			// Code 12: the user is asked to log in again, LoginOutManager is notified, and the
			// page finishes without the slide animation.
			case 12:
				
				showToast("请重新登录系统！");
				
				LoginOutManager.getInstance().notifyLoginOut();
				
				finish();
				break;
				
			default:
				break;
			}

		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.school_homework);
		
		initViews();
	}

	private void initViews() {
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		density = dm.density;
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		topBar = this.findViewById(R.id.homework_topbar);
		returnButton = topBar.findViewById(R.id.tour_bar_return_lyt);
		returnButton.setVisibility(View.VISIBLE);
		titleView = (TextView) topBar.findViewById(R.id.tour_bar_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.homework);
		returnButton.setOnClickListener(this);
		
		contentLayout = (LinearLayout) findViewById(R.id.homework_lyt);
		
		// One Toast is reused by showToast, so a new message replaces the shown text rather than
		// queueing another toast.
		toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		
		user = (SchoolUserBean)this.getIntent().getSerializableExtra("bean");
		
		// Without a "bean" extra nothing is requested and no dialog is shown, leaving the list
		// empty.
		if (user != null) {
			DownloadPool.getInstance().putTask(new SchoolHomeworkTask(handler, user));
			showProgress("正努力加载数据...");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Reopens StudentActivity before finishing, so the user lands on the student page.
		case R.id.tour_bar_return_lyt:
			openStudentPage();
			closePage();
			break;

		default:
			break;
		}
	}

	private void showHomeworkList(List<SchoolHomework> homeworkList) {
		
		// Holds each header followed by its panel. The click listeners share this list, so by the
		// time a user taps, it holds every row, while the automatic click on the first header sees
		// only the first pair.
		final List<View> views = new ArrayList<View>();
		
		for (int index = 0; index < homeworkList.size(); index++) {
			
			SchoolHomework schoolHomework = homeworkList.get(index);
			
			final TextView dateView = (TextView) inflater.inflate(R.layout.homework_date, null);
			final LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.homework_lyt, null);
			final LinearLayout lytView = (LinearLayout) itemView.findViewById(R.id.homework_lyt_lyt);
			final View emptyView = itemView.findViewById(R.id.homework_lyt_empty);
			
			views.add(dateView);
			views.add(itemView);
			
			final String date = schoolHomework.getDate();
			
			// Header height is 48 dp in pixels, for example 96 px at density 2.0.
			dateView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(48 * density)));
			
			// Tags are "First", "Last" or the date string, and the click handler picks drawables
			// by them; a single-element list takes this branch, so its one row is tagged "First".
			if (index == 0) {
				// 第一
				dateView.setBackgroundResource(R.drawable.homework_top_round_clicked);
				dateView.setTextColor(getResources().getColor(R.color.white));
				dateView.setTag("First");
				itemView.setTag("First");
				// opened by the click below
				itemView.setVisibility(View.GONE);
			} else if (index == homeworkList.size() - 1) {
				// 最后
				dateView.setBackgroundResource(R.drawable.bottom_round_bg);
				dateView.setTag("Last");
				itemView.setTag("Last");
				itemView.setVisibility(View.GONE);
				
				dateView.setBackgroundResource(R.drawable.homework_bottom_round_normal);
				dateView.setTextColor(getResources().getColor(R.color.homework_date_color));
			} else {
				// 普通
				dateView.setTextColor(getResources().getColor(R.color.homework_date_color));
				dateView.setBackgroundColor(getResources().getColor(R.color.homework_normal_color));
				itemView.setTag(date);
				dateView.setTag(date);
				itemView.setVisibility(View.GONE);
			}
			
			dateView.setText(date + " 作业布置");
			
			/**
			 * 更新作业
			 */
			List<SchoolHomework> list = schoolHomework.getList();
			// Each inner entry's subject, title and contents fill one homework_item row, followed
			// by a 1 dp separator line.
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					SchoolHomework homework = list.get(i);
					
					final View v = inflater.inflate(R.layout.homework_item, null);
					final TextView subjectNameView = (TextView) v.findViewById(R.id.homework_item_subjectName);
					final TextView titleView = (TextView) v.findViewById(R.id.homework_item_title);
					final TextView contentView = (TextView) v.findViewById(R.id.homework_item_contents);
					subjectNameView.setText(homework.getSubjectName());
					titleView.setText(homework.getTitle());
					contentView.setText(homework.getContents());
					
					lytView.addView(v);
					
					LinearLayout lytLine = new LinearLayout(getApplicationContext());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(1 * density));
					lytLine.setBackgroundResource(R.drawable.ic_line);
					lytLine.setLayoutParams(lp);
					lytView.addView(lytLine);
					
				}
			}
			
			// Drops the trailing separator so the panel ends on an item; an empty panel is left as
			// is.
			if (lytView.getChildCount() > 0) {
				lytView.removeViewAt(lytView.getChildCount() - 1);
			}
			
			// Inside the loop index is always below size, so this adds a separator to
			// contentLayout before every header except the first.
			if (index != 0 && index != homeworkList.size()) {
				LinearLayout lytLine = new LinearLayout(getApplicationContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(1 * density));
				lytLine.setBackgroundResource(R.drawable.ic_line);
				lytLine.setLayoutParams(lp);
				contentLayout.addView(lytLine);
			}
			
			// The last panel gets rounded bottom corners, the right one on lytView and the left
			// one on emptyView.
			if (index == homeworkList.size() - 1) {
				lytView.setBackgroundResource(R.drawable.homework_bottom_right_round);
				emptyView.setBackgroundResource(R.drawable.homework_bottom_left_round);
			}
			
			contentLayout.addView(dateView);
			contentLayout.addView(itemView);
			
			contentLayout.invalidate();
			
			dateView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Read before the collapse loop, because that loop hides this panel too and
					// isShown would then report false.
					boolean wasShown = itemView.isShown();
					// 收缩所有
					for (View view : views) {
						
						// Headers are the TextViews in views and panels are the others, so this
						// resets every header to its normal look and hides every panel.
						if (view instanceof TextView) {
							if (view.getTag().equals("First")) {
								view.setBackgroundResource(R.drawable.homework_top_round_normal);
								((TextView)view).setTextColor(getResources().getColor(R.color.homework_date_color));
							} else if (view.getTag().equals("Last")) {
								view.setBackgroundResource(R.drawable.homework_bottom_round_normal);
								((TextView)view).setTextColor(getResources().getColor(R.color.homework_date_color));
							} else {
								view.setBackgroundColor(getResources().getColor(R.color.homework_normal_color));
								((TextView)view).setTextColor(getResources().getColor(R.color.homework_date_color));
							}
						} else {
							view.setVisibility(View.GONE);
						}
					}
					
					// Both views of a row were given the same String object as tag, so this
					// identity check holds for the row's own header.
					if (itemView.getTag() == v.getTag()) {
						// Tapping an open row leaves every row closed; tapping a closed row opens
						// it and gives its header the selected look.
						if (wasShown) {
							itemView.setVisibility(View.GONE);
							
							if (v.getTag().equals("First")) {
								v.setBackgroundResource(R.drawable.homework_top_round_normal);
								dateView.setTextColor(getResources().getColor(R.color.homework_date_color));
							} else if (v.getTag().equals("Last")) {
								v.setBackgroundResource(R.drawable.homework_bottom_round_normal);
								dateView.setTextColor(getResources().getColor(R.color.homework_date_color));
							} else {
								v.setBackgroundColor(getResources().getColor(R.color.homework_normal_color));
								dateView.setTextColor(getResources().getColor(R.color.homework_date_color));
							}
						} else {
							itemView.setVisibility(View.VISIBLE);
							
							if (v.getTag().equals("First")) {
								v.setBackgroundResource(R.drawable.homework_top_round_clicked);
								dateView.setTextColor(getResources().getColor(R.color.white));
							} else if (v.getTag().equals("Last")) {
								// An opened last row uses the plain selected colour, not a rounded
								// drawable.
								v.setBackgroundColor(getResources().getColor(R.color.homework_select_color));
								dateView.setTextColor(getResources().getColor(R.color.white));
							} else {
								v.setBackgroundColor(getResources().getColor(R.color.homework_select_color));
								dateView.setTextColor(getResources().getColor(R.color.white));
							}
						}
					}
				}
			});
			
			// The click on the first header opens its panel when the list loads, since that panel
			// starts hidden.
			if (index == 0) {
				dateView.performClick();
			}
		}
	}
	
	/**
	 * 显示进度
	 */
	private void showProgress(String message) {
		// The dialog is built only once and its message is fixed then; closeProgress nulls it, so
		// the next call builds a new one with the new message.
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
	 * 关闭进度
	 */
	private void closeProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	private void closePage() {
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
	
	private void openStudentPage() {
		Intent intent = new Intent();
        // If StudentActivity is already in the back stack, CLEAR_TOP removes the activities above
        // it instead of stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bean", user);
        intent.setClass(this, StudentActivity.class);
        startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		// super finishes this activity first; the student page is then opened and the slide
		// animation applied to the change.
		super.onBackPressed();
		
		openStudentPage();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
	
	private void showToast(final String message) {
		toast.setText(message);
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
