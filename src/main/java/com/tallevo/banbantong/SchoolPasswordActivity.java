/*
 * Checks an old and a new password form and submits the change through a SchoolPasswordChangeTask
 * queued on DownloadPool. submitPasswordChange checks the fields in a fixed order and stops at the
 * first problem, showing an error on that field. Only when all checks pass does it build a
 * SchoolChangePasswordBean from the intent's user and the typed values. PasswordHandler receives
 * the task's result code, clears the submitting flag and the progress dialog, then reports the
 * result, stores the new password locally, or ends the screen.
 */
package com.tallevo.banbantong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tallevo.banbantong.bean.SchoolChangePasswordBean;
import com.tallevo.banbantong.bean.SchoolUserBean;
import com.tallevo.banbantong.task.SchoolPasswordChangeTask;
import com.tallevo.banbantong.utils.ContextService;
import com.tallevo.banbantong.utils.DownloadPool;
import com.tallevo.banbantong.utils.SharedPreferenceHelper;

/**
 * 密码修改界面
 */
public class SchoolPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = SchoolPasswordActivity.class
			.getSimpleName();
	private View topBar;
	private View formLayout;
	private View returnButton;
	private TextView titleView;
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	private Button submitButton;
	private PasswordHandler passwordHandler;
	private ProgressDialog progressDialog;

	private SchoolUserBean user;

	/**
	 * Stops a second task from being queued while one is pending; it is set after queuing and
	 * cleared by PasswordHandler on any result.
	 */
	private volatile boolean submitting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_pwd);

		bindViews();

		setupListeners();
	}

	private void bindViews() {
		topBar = this.findViewById(R.id.pwd_topbar);
		returnButton = topBar.findViewById(R.id.tour_bar_return_lyt);
		returnButton.setVisibility(View.VISIBLE);
		titleView = (TextView) topBar.findViewById(R.id.tour_bar_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.change_password);

		formLayout = findViewById(R.id.pwd_frame_lyt);

		oldPasswordEdit = (EditText)formLayout.findViewById(R.id.pwd_frame_old_et);
		newPasswordEdit = (EditText)formLayout.findViewById(R.id.pwd_frame_new_et1);
		confirmPasswordEdit = (EditText)formLayout.findViewById(R.id.pwd_frame_new_et2);

		submitButton = (Button)formLayout.findViewById(R.id.pwd_frame_exitBtn);
	}

	private void setupListeners() {

		passwordHandler = new PasswordHandler();

		returnButton.setOnClickListener(this);

		submitButton.setOnClickListener(this);
		// submitPasswordChange reads the username and login code from this user.
		user = (SchoolUserBean) getIntent().getSerializableExtra("bean");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tour_bar_return_lyt:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;

		case R.id.pwd_frame_exitBtn:
			submitPasswordChange();
			break;

		default:
			break;
		}
	}

	private void submitPasswordChange() {
		// Values are trimmed, so leading and trailing spaces don't count toward the length rule.
		String oldPassword = oldPasswordEdit.getEditableText().toString().trim();
		String newPassword = newPasswordEdit.getEditableText().toString().trim();
		String confirmPassword = confirmPasswordEdit.getEditableText().toString().trim();

		// Only the first failing check marks a field per tap: for example, an empty old password
		// with a mismatched confirmation shows only the old-field error.
		if (TextUtils.isEmpty(oldPassword)) {
			oldPasswordEdit.setError(Html.fromHtml("<font color='#ff4040'>密码不能为空</font>"));
		} else if (!TextUtils.isEmpty(oldPassword) &&
				(oldPassword.length() < 6 || oldPassword.length() > 18)) {
			// Lengths of 6 to 18 inclusive pass after trimming: "abc12" has 5 characters and
			// fails, while an 18-character value passes.
			oldPasswordEdit.setError(Html.fromHtml("<font color='#ff4040'>密码6-18位字符</font>"));
		} else if (TextUtils.isEmpty(newPassword)) {
			newPasswordEdit.setError(Html.fromHtml("<font color='#ff4040'>密码不能为空</font>"));
		} else if (!TextUtils.isEmpty(newPassword) &&
				(newPassword.length() < 6 || newPassword.length() > 18)) {
			newPasswordEdit.setError(Html.fromHtml("<font color='#ff4040'>密码6-18位字符</font>"));
		} else if (!TextUtils.equals(newPassword, confirmPassword)) {
			// The confirmation has no length check of its own, since it must equal the already
			// checked new password exactly.
			confirmPasswordEdit.setError(Html.fromHtml("<font color='#ff4040'>确认密码输入错误</font>"));
		} else {
			SchoolChangePasswordBean bean = new SchoolChangePasswordBean();
			bean.setUsername(user.getUsername());
			bean.setOldPassword(oldPassword);
			bean.setNewPassword(newPassword);
			bean.setLoginCode(user.getLoginCode());

			// A tap while a change is pending does nothing and gives no message.
			if (bean != null && !submitting) {
				DownloadPool.getInstance().putTask(
						new SchoolPasswordChangeTask(passwordHandler, bean));

				submitting = true;

				showProgress("正在提交密码中...");
			}
		}
	}

	class PasswordHandler extends Handler {
		/**
		 * The private constructor leaves setupListeners, inside this activity, as the only place
		 * that creates the handler.
		 */
		private PasswordHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reset before the switch, so any code, including an unhandled one, allows a new
			// submit.
			submitting = false;

			closeProgress();

			switch (msg.what) {
			case 1:
				showToast("成功修改密码");

				// Code 1 carries the updated user; its password is saved under "loginPWD" so the
				// locally stored login matches the new password.
				SchoolUserBean schoolUser = (SchoolUserBean)msg.obj;

				//用户修改密码后，更新本地登录密码
				SharedPreferenceHelper.setValue(ContextService.getInstance()
						.getContext(), "loginPWD",
						schoolUser.getPassword());
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

				break;
			// Code 2 leaves the form open so the user can retry.
			case 2:
				showToast("修改密码失败！");

				break;
			// Code 7 means the old password was rejected, and the error is shown on the
			// old-password field.
			case 7:
				showToast("原密码不正确");

				oldPasswordEdit.setError(Html.fromHtml
						("<font color='#ff4040'>原密码输入不正确</font>"));
				break;
			case 12:
				showToast("请重新登录系统！");

				// Code 12 returns RESULT_OK to the caller and finishes without the slide
				// animation.
				setResult(Activity.RESULT_OK);
				finish();

				break;


			default:
				break;
			}
		}
	}

	private void showToast(final String message) {
		// Builds a new Toast on each call from the application context.
		Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示进度
	 */
	private void showProgress(String message) {
		// The dialog is built once and its message is fixed then; closeProgress nulls it, so the
		// next submit builds a new one.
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

	@Override
	protected boolean getNetState() {
		return super.getNetState();
	}

	@Override
	protected void stopNetService() {
		super.stopNetService();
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
