/*
 * Drives the app through the password change, the exit, and a home screen opened with no logged-in
 * user, using AppTest's phone, server and wait helpers. The first test takes the change screen
 * through a wrong old password, a mismatched confirmation and a good change. It then checks that
 * the new password is stored and is the one the next login accepts. The second test checks that
 * the exit removes the server's push binding and the auto-login flag.
 */
package com.tallevo.banbantong;

import android.widget.EditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 14 and 18: the password change and the exit.
 */
public class AccountTest extends AppTest {

	@Test
	public void passwordChangeChecksTheOldPasswordAndTheConfirmation() {
		login(0, "13800000001", "123456");
		phone.tap("tour_bar_menu");
		SchoolPasswordActivity screen = await(SchoolPasswordActivity.class);
		phone.type("pwd_frame_old_et", "999999");
		phone.type("pwd_frame_new_et1", "abcdef");
		phone.type("pwd_frame_new_et2", "abcdef");
		phone.tap("pwd_frame_exitBtn");
		awaitToast("原密码不正确");

		phone.type("pwd_frame_old_et", "123456");
		phone.type("pwd_frame_new_et2", "abcdeg");
		phone.tap("pwd_frame_exitBtn");
		// A mismatched confirmation shows as the field's error text, not as a toast.
		assertEquals("确认密码输入错误",
				((EditText) screen.findViewById(R.id.pwd_frame_new_et2)).getError().toString());

		phone.type("pwd_frame_new_et2", "abcdef");
		phone.tap("pwd_frame_exitBtn");
		awaitToast("成功修改密码");
		await(StudentActivity.class);
		assertEquals("abcdef", settings().getString("loginPWD", null));

		phone.tap("school_home_exitBtn");
		await(SchoolActivity.class);
		phone.type("login_frame_name", "13800000001");
		phone.type("login_frame_pwd", "123456");
		phone.tap("login_frame_loginBtn");
		// After the change, the old password is refused at login.
		awaitToast("您输入的密码不正确！");
		phone.type("login_frame_pwd", "abcdef");
		phone.tap("login_frame_loginBtn");
		await(StudentActivity.class);
	}

	@Test
	public void exitDropsThePushBindingAndAutoLoginAndShowsTheLoginScreen() {
		login(0, "13800000001", "123456");
		// The push binding is made after the login returns, so the check polls for up to ten
		// seconds.
		assertTrue(phone.waitFor(() -> server.pushBinding("13800000001") != null, 10000));

		phone.tap("school_home_exitBtn");
		await(SchoolActivity.class);
		assertTrue(phone.waitFor(() -> server.pushBinding("13800000001") == null, 10000));
		// The default is true, so a missing key fails the check; only a stored false passes.
		assertFalse(settings().getBoolean("isAutoLogin", true));
		// Two seconds of running must not bring back an automatic login; the login screen must
		// still be on top.
		phone.run(2000);
		assertTrue(phone.top() instanceof SchoolActivity);
		assertNull(((BBTApplication) phone.top().getApplication()).getUserBean());
	}

	@Test
	public void aHomeOpenedWithoutAUserHasNoVideoAndStillExits() {
		phone.launch(StudentActivity.class);
		phone.tap("home_class_video");
		awaitToast("无视频信息");
		phone.tap("school_home_exitBtn");
		await(SchoolActivity.class);
	}
}
