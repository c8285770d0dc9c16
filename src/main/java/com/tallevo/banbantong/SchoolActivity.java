/*
 * Login screen that first fetches the school list and then logs a user in. Both network steps are
 * queued on DownloadPool as tasks that are given this screen's handler, and the message codes that
 * handler receives drive the UI. When a school list arrives it fills the spinner, restores the
 * saved school and may auto-login with stored credentials. A connection failure turns the login
 * button into a reconnect action that fetches the list again. On success the credentials are saved
 * and StudentActivity replaces this screen, carrying the user bean.
 */
package com.tallevo.banbantong;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tallevo.banbantong.adapter.SchoolSpinnerAdapter;
import com.tallevo.banbantong.bean.SchoolAddressBean;
import com.tallevo.banbantong.bean.SchoolLoginBean;
import com.tallevo.banbantong.bean.SchoolUserBean;
import com.tallevo.banbantong.task.SchoolAddressTask;
import com.tallevo.banbantong.task.SchoolLoginTask;
import com.tallevo.banbantong.utils.ContextService;
import com.tallevo.banbantong.utils.DownloadPool;
import com.tallevo.banbantong.utils.RegExpValidator;
import com.tallevo.banbantong.utils.SharedPreferenceHelper;

import java.util.List;

/**
 * 学校的登录主界面（选择学校，登录）
 *
 */
public class SchoolActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = SchoolActivity.class.getSimpleName();
	private View loginFrame;
	private ProgressDialog progressDialog;
	private Spinner schoolSpinner;
	private EditText nameEdit;
	private EditText pwdEdit;
	private Button loginButton;
	private TextView warningText;
	/**
	 * Stops a second login task from being queued while one is pending. It is set when a task is
	 * queued and cleared by the handler on any reply.
	 */
	private volatile boolean loginInProgress = false;
	/**
	 * Becomes false after code 13. The login button then fetches the school list again instead of
	 * validating input, and code 10 sets it back to true.
	 */
	private boolean serviceAvailable = true;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			loginInProgress = false;
			switch (msg.what) {
			case 1:
				onLoginSuccess((SchoolUserBean) msg.obj);
				break;
			case 6:
				showToast("您输入的密码不正确！");
				pwdEdit.getEditableText().clear();
				pwdEdit.requestFocus();
				break;
			case 5:
				showToast("无此用户！请注册或重选学校！");
				nameEdit.getEditableText().clear();
				nameEdit.requestFocus();
				break;
			case 2:
				showToast("登录失败，稍候重试！");
				break;
			case 13:
				showToast("连接服务失败，请点击按钮重连！");
				serviceAvailable = false;
				updateLoginButton(serviceAvailable);
				break;
			case 10:
				setSchoolList((List<SchoolAddressBean>) msg.obj);
				serviceAvailable = true;
				updateLoginButton(serviceAvailable);
				// Auto-login is only attempted once a school list has loaded, never directly from
				// onCreate.
				autoLogin();
				break;

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.school_login);
		initViews();
		loadData();
	}

	/**
	 * 初始化视图组件
	 */
	private void initViews() {
		loginFrame = findViewById(R.id.login_frame_lyt);
		schoolSpinner = (Spinner) loginFrame
				.findViewById(R.id.login_frame_school);
		nameEdit = (EditText) loginFrame.findViewById(R.id.login_frame_name);
		pwdEdit = (EditText) loginFrame.findViewById(R.id.login_frame_pwd);
		loginButton = (Button) loginFrame.findViewById(R.id.login_frame_loginBtn);
		warningText = (TextView) loginFrame.findViewById(R.id.login_frame_warning);
		warningText.setVisibility(View.GONE);
		loginButton.setOnClickListener(this);
	}
	
	
	/**
	 * 加载数据从网络
	 */
	private void loadData() {
		// The dialog stays up until the handler gets a reply, because it is not cancelable.
		requestSchools();
		showProgress("正努力加载数据...");
	}
	/**
	 * 是否自动登录
	 */
	private void autoLogin() {
		// This is true only after an earlier success in onLoginSuccess stored it. In that case the
		// saved name and password are sent without user input.
		boolean isAuto = SharedPreferenceHelper.getBooleanValue(
				ContextService.getInstance().getContext(), "isAutoLogin");
		if (isAuto) {
			String username = SharedPreferenceHelper.getValue(ContextService
					.getInstance().getContext(), "loginName");
			String password = SharedPreferenceHelper.getValue(ContextService
					.getInstance().getContext(), "loginPWD");
			String schoolIp = SharedPreferenceHelper.getValue(ContextService
					.getInstance().getContext(), "schoolIp");
			SchoolLoginBean loginBean = new SchoolLoginBean();
			loginBean.setUsername(username);
			loginBean.setPassword(password);
			// Skipped while a login is already pending, so auto-login and a button tap cannot both
			// queue a task.
			if (loginBean != null && !loginInProgress) {
				DownloadPool.getInstance().putTask(
						new SchoolLoginTask(handler, loginBean));
				loginInProgress = true;
				showProgress("正在登录中...");
			}
		}
	}
	
	/**
	 * 根据服务状态设置按钮文字
	 */
	private void updateLoginButton(boolean enable) {
		if(enable){
			loginButton.setText("登录");
		}else {
			loginButton.setText("重连服务");
		}
	}
	/**
	 * 登录成功
	 */
	private void onLoginSuccess(SchoolUserBean bean) {
		// Storing isAutoLogin=true here is what makes autoLogin send the saved credentials the
		// next time a school list loads.
		SharedPreferenceHelper.setValue(ContextService.getInstance()
				.getContext(), "isAutoLogin", true);
		SharedPreferenceHelper.setValue(ContextService.getInstance()
				.getContext(), "loginName", bean.getUsername());
		SharedPreferenceHelper.setValue(ContextService.getInstance()
				.getContext(), "loginPWD", bean.getPassword());
		Intent in = new Intent();
		in.setClass(SchoolActivity.this, StudentActivity.class);
		// SchoolUserBean travels as an Intent extra, and the food screens read it back with
		// getSerializableExtra.
		in.putExtra("bean", bean);
		startActivity(in);
		// finish() drops the login screen from the back stack, so back from the student screen
		// does not return here.
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	private void showToast(String msg) {
		Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_frame_loginBtn:// 点击登录按钮
			// While the service is marked unavailable, the same button refetches schools instead
			// of logging in.
			if(serviceAvailable){
			String username = nameEdit.getEditableText().toString().trim();
			if (TextUtils.isEmpty(username)) {
				nameEdit.setError(Html
						.fromHtml("<font color='#ff4040'>用户名不能为空</font>"));
				return;
			} else if (!RegExpValidator.isAccount(username)) {
				nameEdit.setError(Html
						.fromHtml("<font color='#ff4040'>格式不正确</font>"));
				return;
			}

			String password = pwdEdit.getEditableText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				pwdEdit.setError(Html
						.fromHtml("<font color='#ff4040'>密码不能为空</font>"));
				return;
			} else if (!(TextUtils.isEmpty(password)) && password.length() < 6
					|| password.length() > 18) {
				pwdEdit.setError(Html
						.fromHtml("<font color='#ff4040'>密码6-18位字符</font>"));
				return;
			}
			// The bean carries only the trimmed name and password.
			SchoolLoginBean loginBean = new SchoolLoginBean();
			loginBean.setUsername(username);
			loginBean.setPassword(password);
			if (loginBean != null && !loginInProgress) {
				DownloadPool.getInstance().putTask(
						new SchoolLoginTask(handler, loginBean));
				loginInProgress = true;
				showProgress("正在登录中...");
			}}else{
				//服务器异常刷新
				requestSchools();
				showProgress("正努力加载数据...");	
			}
			break;
		}
	}

	/**
	 * Builds a dialog only when none exists, so the message is set only then. The handler nulls
	 * the field after dismissing, which lets the next call build a fresh dialog.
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

	@Override
	protected boolean getNetState() {
		return super.getNetState();
	}

	@Override
	protected boolean getIsUnicom() {
		return super.getIsUnicom();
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
		// Checked on every start. The button is enabled only when BaseActivity's getIsUnicom
		// returns true; otherwise it is disabled and the warning text made visible.
		if (getIsUnicom()) {
			loginButton.setEnabled(true);
		} else {
			loginButton.setEnabled(false);
			warningText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 请求学校的地址
	 */
	private void requestSchools() {
		// Each call queues a new task with this screen's handler. It is used both on first load
		// and on the reconnect tap.
		DownloadPool.getInstance().putTask(new SchoolAddressTask(handler));
	}

	/**
	 * 设置学校列表
	 */
	private void setSchoolList(List<SchoolAddressBean> list) {
		// Stays 0, the first school, when no ID was saved or no entry matches it.
		int index = 0;
		String id = SharedPreferenceHelper.getValue(ContextService
				.getInstance().getContext(), "schoolID");
		SchoolSpinnerAdapter<SchoolAddressBean> adapter = new SchoolSpinnerAdapter<SchoolAddressBean>(
				getApplication(), R.layout.school_spinner,
				android.R.id.text1, list);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		if (!TextUtils.isEmpty(id)) {
			// Scans the whole list, so if several entries share the saved ID the last one wins.
			// For example, a saved ID matching only the entry at position 2 gives index 2.
			for (SchoolAddressBean bean : list) {
				if (TextUtils.equals(id, bean.getSchoolId())) {
					index = list.indexOf(bean);
				}
			}
		}
		schoolSpinner.setAdapter(adapter);
		schoolSpinner.setSelection(index);
		schoolSpinner.setPrompt("请选择学校");
		schoolSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Each selection stores the school's ID and IP in shared preferences, and
						// the stored ID is what setSchoolList restores next time.
						SchoolAddressBean addressBean = (SchoolAddressBean) parent
								.getAdapter().getItem(position);
						if (addressBean != null) {
							SharedPreferenceHelper.setValue(ContextService
									.getInstance().getContext(), "schoolID",
									addressBean.getSchoolId());
							SharedPreferenceHelper.setValue(ContextService
									.getInstance().getContext(), "schoolIp",
									addressBean.getSchoolIp());
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}
}
