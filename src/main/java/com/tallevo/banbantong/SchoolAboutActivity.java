/*
 * Shows the about screen with a top bar titled from a string resource, and routes taps on three
 * views. The phone line opens the dialer, the web line opens a browser, and the return area closes
 * the screen with a slide-back animation.
 */
package com.tallevo.banbantong;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

public class SchoolAboutActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = SchoolAboutActivity.class.getSimpleName();
	private View topBar;
	private View returnLayout;
	private TextView titleText;
	private TextView telText;
	private TextView urlText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		initViews();
	}
	
	
	/**
	 * 初始化视图组件
	 */
	private void initViews() {
		topBar = findViewById(R.id.about_topbar);
		returnLayout = topBar.findViewById(R.id.tour_bar_return_lyt);
		returnLayout.setVisibility(View.VISIBLE);
		titleText = (TextView) topBar.findViewById(R.id.tour_bar_title);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(R.string.about);
		telText = (TextView) findViewById(R.id.about_tel);
		urlText= (TextView) findViewById(R.id.about_url);
		
		returnLayout.setOnClickListener(this);
		telText.setOnClickListener(this);
		urlText.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_tel:
			// ACTION_DIAL only pre-fills the dialer, so no call permission is needed and the user
			// still has to press call.
			Intent dialIntent =new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+"400-000-0000"));
			startActivity(dialIntent);
			break;
		// ACTION_VIEW with an http URI is resolved by whatever browser the device offers.
		case R.id.about_url:
			Intent browseIntent =new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.school-app.example/"));
			startActivity(browseIntent);
			break;
		case R.id.tour_bar_return_lyt:
			finish();
			// Called right after finish() so that the exit uses the left-in/right-out slide
			// instead of the default transition.
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		}
	}

}
