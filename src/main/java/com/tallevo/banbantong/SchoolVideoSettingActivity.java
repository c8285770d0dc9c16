/*
 * Lets the user choose the playback stream and stores it under the preference key "streamType":
 * "1" is the sub stream (lower resolution) and "2" is the main stream (higher resolution).
 * initData shows the stored value in the two radio buttons. onCheckedChanged writes each new
 * choice at once through saveStreamType, so there is no separate save step.
 */
package com.tallevo.banbantong;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.tallevo.banbantong.utils.SharedPreferenceHelper;

public class SchoolVideoSettingActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener {
	
	private static final String TAG = SchoolVideoSettingActivity.class.getSimpleName();
	private View topBar;
	private TextView titleView;
	private View returnView; 
	private RadioGroup radioGroup;
	private RadioButton subRadio;
	private RadioButton magRadio;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.school_video_setting);
		initViews();
		initData();
	}
	
	private void initViews(){
		topBar = findViewById(R.id.videolist_topbar);
		returnView = topBar.findViewById(R.id.tour_bar_return_lyt);
		returnView.setVisibility(View.VISIBLE);
		titleView = (TextView) topBar.findViewById(R.id.tour_bar_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.video_setting);
		radioGroup = (RadioGroup) findViewById(R.id.videolist_radiogroup);
		subRadio = (RadioButton) findViewById(R.id.video_sub);
		magRadio = (RadioButton) findViewById(R.id.video_mag);
	}
	
	private void initData(){
		returnView.setOnClickListener(this);
		// The listener is registered before the stored value is restored. The setChecked calls
		// below therefore fire onCheckedChanged and write the same value back.
		radioGroup.setOnCheckedChangeListener(this);
		String streamType = SharedPreferenceHelper.getValue(getApplicationContext(), "streamType");
		// Any other stored value leaves both buttons as the layout defines them.
		if (streamType.equals("1")) { // 子码流，分辨率低
			subRadio.setChecked(true);
			magRadio.setChecked(false);
		} else if (streamType.equals("2")) { // 主码流，分辨率高
			subRadio.setChecked(false);
			magRadio.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tour_bar_return_lyt:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group.getId() == R.id.videolist_radiogroup) { 
			// Only the two known button ids are saved; any other checked id writes nothing.
			switch (group.getCheckedRadioButtonId()) { 
				case R.id.video_mag: { // 选择主码流，分辨率高
					saveStreamType("2");
					break;
				}
				case R.id.video_sub: { // 选择子码流，分辨率低
					saveStreamType("1");
					break;
				}
			}
		}
	}
	
	/**
	 * 保存播放码流
	 * @param streamType
	 */
	private void saveStreamType(String streamType){
		SharedPreferenceHelper.setValue(getApplicationContext(), "streamType", streamType);
	}
}
