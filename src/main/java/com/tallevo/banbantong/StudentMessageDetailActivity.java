/*
 * Shows the title, issue time and body of one SchoolMessage that StudentMessageActivity passes in
 * the "msg" extra. onCreate inflates the detail layout, initViews looks up the top bar and the
 * three text views, and initData fills them in. Tapping the return button finishes the screen with
 * the reverse slide.
 */
package com.tallevo.banbantong;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.tallevo.banbantong.bean.SchoolMessage;

public class StudentMessageDetailActivity extends BaseActivity implements OnClickListener{
	
	private static final String TAG = StudentMessageDetailActivity.class.getSimpleName();
	
	private View topBar;
	private TextView titleView;
	private View returnLayout;
	
	private TextView messageTitleView;
	private TextView dateView;
	private TextView bodyView;
	
	private SchoolMessage message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.school_message_detail);
		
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
		
		messageTitleView = (TextView) findViewById(R.id.school_message_title);
		dateView = (TextView) findViewById(R.id.school_message_date);
		bodyView = (TextView) findViewById(R.id.school_message_body);
	}
	
	private void initData() {
		returnLayout.setOnClickListener(this);
		
		message = (SchoolMessage) getIntent().getSerializableExtra("msg");
		
		// With no extra, the three text views keep whatever text the layout gives them.
		if(message != null) {
			messageTitleView.setText(message.getTitle());
			dateView.setText(message.getIssueTime());
			bodyView.setText(message.getBody());
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.tour_bar_return_lyt:
				finish();
				// This reverse slide mirrors the slide_right_in and slide_left_out pair that the
				// list used when it opened this screen.
				StudentMessageDetailActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
		}
		
	}

	/*********************Activity lify cycle********************/
	@Override
	protected boolean getNetState() {
		return super.getNetState();
	}

	/**
	 * Like the lifecycle overrides around it, this only calls the BaseActivity implementation.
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
