/*
 * Shows the student's teacher with school and class, loads the chat history for the user passed
 * under "bean", and lets the student send new messages. Both network steps run as tasks on
 * DownloadPool and report back through handler. The handler's codes are 1 for the history list, 2
 * for a load failure, 8 for a send failure and 9 for the sent message. Replies are added to
 * messages, the list behind the adapter, and the view is then scrolled to its end.
 */
package com.tallevo.banbantong;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallevo.banbantong.adapter.SchoolChatAdapter;
import com.tallevo.banbantong.bean.SchoolChatBean;
import com.tallevo.banbantong.bean.SchoolUserBean;
import com.tallevo.banbantong.photoload.BitmapCachedDownloadQueue;
import com.tallevo.banbantong.task.SchoolChatTask;
import com.tallevo.banbantong.task.SchoolSendMessageTask;
import com.tallevo.banbantong.utils.DownloadPool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 学生与老师聊天记录页面
 * 
 */
public class StudentChatActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = StudentChatActivity.class.getSimpleName();

    private View topBar;
    private TextView titleView;
    private View returnLayout;

    private ImageView avatarView;
    private TextView nameView;
    private TextView schoolView;
    private TextView classroomView;
    private ListView chatList;
    private EditText inputView;
    private Button sendButton;

    private SchoolChatAdapter adapter;
    private SchoolUserBean user;

    private boolean loading = false;
    /**
     * Backing list handed to the adapter. Only the handler adds to it, appending history in bulk
     * and sent messages one at a time, each followed by notifyDataSetChanged.
     */
    private LinkedList<SchoolChatBean> messages = new LinkedList<SchoolChatBean>();

    private float density = 1.5f;

    /**
     * Stamps an outgoing message with local time: year, month and day with Chinese unit
     * characters, then 24-hour hours, minutes and seconds.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.school_chat);
        initViews();
        initData();
    }

    private void initViews() {
        topBar = findViewById(R.id.student_topbar);
        returnLayout = topBar.findViewById(R.id.tour_bar_return_lyt);
        // Unlike the home screen, this screen shows the return control, which finishes with the
        // reverse slide.
        returnLayout.setVisibility(View.VISIBLE);
        titleView = (TextView) topBar.findViewById(R.id.tour_bar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.teacher_onlining);
        avatarView = (ImageView) findViewById(R.id.student_avatar);
        nameView = (TextView) findViewById(R.id.student_name);
        schoolView = (TextView) findViewById(R.id.student_school);
        classroomView = (TextView) findViewById(R.id.student_classroom);
        chatList = (ListView) findViewById(R.id.chat_listview);
        inputView = (EditText) findViewById(R.id.chat_input);
        sendButton = (Button) findViewById(R.id.chat_send_btn);
    }

    private void initData() {
        returnLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        density = this.getResources().getDisplayMetrics().density;
        user = (SchoolUserBean) this.getIntent().getSerializableExtra("bean");

        if (user != null) {
            nameView.setText(user.getTeacherName() + "(教师)");
            schoolView.setText("任教学校：" + user.getSchoolName());
            classroomView.setText("任教班级：" + user.getStudentGrade());
            // The avatar is requested at 60 dp square, for example 90 by 90 pixels at a density of
            // 1.5.
            BitmapCachedDownloadQueue.getInstance().putTask(user.getTeacherAvatar(), avatarView, (int) (60 * density), (int) (60 * density));
        }

        adapter = new SchoolChatAdapter(this.getApplication(), messages);
        chatList.setAdapter(adapter);

        // History is fetched only when there is a user; without one the list stays empty and no
        // error is shown.
        if (user != null) {
            DownloadPool.getInstance().putTask(new SchoolChatTask(handler, user));
        }
    }

    private void showToast(String message) {
        Toast.makeText(this.getApplication(), message, Toast.LENGTH_SHORT).show();
    }

    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = 0;
            switch (msg.what) {
            case 1: // chat history loaded
                messages.addAll((List<SchoolChatBean>) msg.obj);
                adapter.notifyDataSetChanged();
                // Selecting the item count, one past the last index, aims the list at its end so
                // the newest message is visible.
                position = adapter.getCount();
                chatList.setSelection(position);
                break;
            case 2: // loading failed
                showToast("加载数据失败！");
                // A failed load closes the chat, using the reverse of the slide that
                // StudentActivity used to open it.
                StudentChatActivity.this.finish();
                StudentChatActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case 8: // sending failed
                showToast("发送信息失败！");
                break;
            case 9: // message sent
                // The input is cleared on every success, even when no message object comes back to
                // append.
                inputView.getEditableText().clear();
                if (msg.obj != null) {
                    messages.addLast((SchoolChatBean) msg.obj);
                    adapter.notifyDataSetChanged();
                    position = adapter.getCount();
                    chatList.setSelection(position);
                }
                break;
            }
        };
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tour_bar_return_lyt:
            this.finish();
            this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            break;
        case R.id.chat_send_btn:
            sendMessage();
            break;
        }
    }

    private void sendMessage() {
        // Trimming makes whitespace-only input count as empty, so nothing is sent.
        String text = inputView.getEditableText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            // The send's task hands this message back with code 9, and only then is it appended.
            SchoolChatBean pendingMessage = new SchoolChatBean();
            pendingMessage.setInformationTime(dateFormat.format(new Date()));
            pendingMessage.setMessage(text);
            pendingMessage.setType("1");
            DownloadPool.getInstance().putTask(new SchoolSendMessageTask(handler, user, pendingMessage));
        }
    }

    @Override
    protected boolean getNetState() {
        return super.getNetState();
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
