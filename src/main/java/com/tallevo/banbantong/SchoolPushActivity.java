/*
 * Shows one school-wide message handed over in the starting intent under the key "msg". onCreate
 * drops the window title, inflates the detail layout and runs initViews, which finds the top bar
 * and the three text fields. Only after that does initData run, reading the message and writing
 * its title, issue time and body into those fields. Without the extra, the fields keep whatever
 * the layout gives them. The return control in the top bar closes the screen with a slide
 * animation.
 */
package com.tallevo.banbantong;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tallevo.banbantong.bean.SchoolMessage;

public class SchoolPushActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SchoolPushActivity.class.getSimpleName();

    private View topBar;
    private View returnButton;
    private TextView title;

    private TextView messageTitle;
    private TextView messageDate;
    private TextView messageBody;

    private SchoolMessage message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, since Android rejects the
        // request once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.school_push_detail);
        initViews();
        initData();
    }

    private void initViews() {
        topBar = findViewById(R.id.student_topbar);

        returnButton = topBar.findViewById(R.id.tour_bar_return_lyt);
        returnButton.setVisibility(View.VISIBLE);
        title = (TextView) topBar.findViewById(R.id.tour_bar_title);
        title.setVisibility(View.VISIBLE);
        title.setText("全员消息");

        messageTitle = (TextView) findViewById(R.id.school_message_title);
        messageDate = (TextView) findViewById(R.id.school_message_date);
        messageBody = (TextView) findViewById(R.id.school_message_body);
    }

    private void initData() {
        returnButton.setOnClickListener(this);

        message = (SchoolMessage) getIntent().getSerializableExtra("msg");
        if (null != message) {
            messageTitle.setText(message.getTitle());
            messageDate.setText(message.getIssueTime());
            messageBody.setText(message.getBody());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tour_bar_return_lyt:
                finish();
                // Called right after finish, so the slide pair replaces the default exit
                // transition.
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean getNetState() {
        return super.getNetState();
    }

}
