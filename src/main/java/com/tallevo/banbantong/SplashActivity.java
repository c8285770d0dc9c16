/*
 * Shows the splash layout, asks for storage permission, then about one second after each resume
 * moves on to SchoolActivity or SchoolGuideActivity. The stored guide flag decides which one
 * opens. The delayed step is posted in onResume and removed in onPause, so leaving the screen
 * cancels it and coming back restarts the one-second wait.
 */
package com.tallevo.banbantong;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.tallevo.banbantong.utils.AppUtils;

public class SplashActivity extends BaseActivity {

	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		// The picture cache lives on external storage.
		AppUtils.verifyStoragePermission(this);
	}

	private void navigateNext(){
		if (hasGuided()) {
			Intent intent = new Intent();
			intent.setClass(this, SchoolActivity.class);
			startActivity(intent);
			// The splash finishes itself, so back from the next screen does not return here.
			SplashActivity.this.finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, SchoolGuideActivity.class);
			startActivity(intent);
			SplashActivity.this.finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}
	
	private boolean hasGuided(){
		SharedPreferences preferences = getSharedPreferences("my_sharePref", MODE_PRIVATE);
		// Defaults to false, so the guide opens until "hasGude" is stored as true.
		return preferences.getBoolean("hasGude", false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume posts the step again.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				navigateNext();
			}
		}, 1000);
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
