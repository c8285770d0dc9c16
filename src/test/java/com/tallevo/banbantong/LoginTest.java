/*
 * Drives the login screen through the inherited phone and server fields. It covers the school
 * spinner and the remembered choice, the reconnect button while the server is down, and the form
 * checks. It also covers rejected logins, a good login with automatic login on the next start, and
 * a login disabled on another SIM operator. Each test reaches the screen through openLogin or
 * login, acts with phone.tap, type and choose (which find views by id name), and then reads the
 * widgets, the saved settings or the server's request count.
 */
package com.tallevo.banbantong;

import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.view.View;

import com.google.gson.JsonObject;
import com.tallevo.banbantong.bean.SchoolAddressBean;

import org.junit.Test;

import standin.Phone;
import standin.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 3 and 4: the school list and the login.
 */
public class LoginTest extends AppTest {

	@Test
	public void schoolListFillsTheSpinnerAndTheChoiceIsRemembered() {
		// The spinner is fetched by resource id, while phone.choose finds the same view by its id
		// name as a string.
		Spinner schools = (Spinner) openLogin().findViewById(R.id.login_frame_school);
		// The server's school list has two entries at this point; a third is appended further down
		// in this test.
		assertEquals(2, schools.getCount());
		assertEquals("阳光小学", ((SchoolAddressBean) schools.getItemAtPosition(0)).getSchoolName());
		// On a Spinner, choose calls setSelection and then steps the main looper, so the selection
		// listener has already run and saved the second school's id and address before the
		// settings are read.
		phone.choose("login_frame_school", 1);
		assertEquals("1002", settings().getString("schoolID", null));
		assertEquals("http://app-host.example:2200/s1002", settings().getString("schoolIp", null));

		// quit finishes every screen, so the reopened login screen must restore position 1 from
		// what was saved rather than show the first row.
		phone.quit();
		schools = (Spinner) openLogin().findViewById(R.id.login_frame_school);
		assertEquals(1, schools.getSelectedItemPosition());

		// a school listed without its name shows an empty row
		phone.quit();
		// This entry has an id and an address but no schoolName property; once it is appended to
		// the server data, it becomes the third row (position 2) the next time the screen opens.
		JsonObject unnamed = new JsonObject();
		unnamed.addProperty("schoolId", "1003");
		unnamed.addProperty("schoolIp", "http://app-host.example:2200/s1003");
		server.data().getAsJsonArray("schools").add(unnamed);
		schools = (Spinner) openLogin().findViewById(R.id.login_frame_school);
		phone.choose("login_frame_school", 2);
		// The selected row view built by the adapter is read as a TextView; its text is an empty
		// string.
		assertEquals("", ((TextView) schools.getSelectedView()).getText().toString());
	}

	@Test
	public void unreachableServerTurnsTheButtonIntoReconnectWhichReloads() throws Exception {
		// Stopping the server before launch makes the school list request fail. waitFor ticks the
		// main looper 50 ms at a time until the label changes, and gives up after 10 s of real
		// time.
		SchoolServer.stop();
		phone.launch(SchoolActivity.class);
		Button button = (Button) await(SchoolActivity.class).findViewById(R.id.login_frame_loginBtn);
		assertTrue(phone.waitFor(() -> "重连服务".equals(button.getText().toString()), 10000));

		// With the server running again, tapping the same button reloads the list, and the button
		// object captured earlier switches back to the login label.
		SchoolServer.start();
		phone.tap("login_frame_loginBtn");
		Spinner schools = (Spinner) phone.top().findViewById(R.id.login_frame_school);
		assertTrue(phone.waitFor(() -> schools.getCount() == 2, 10000));
		assertEquals("登录", button.getText().toString());
	}

	@Test
	public void theFormIsCheckedBeforeTheServerIsAsked() {
		// Each tap reports the first failing check as the error of one field: first the empty
		// name, then a name in the wrong format, then a five-character password that fails the
		// length check.
		SchoolActivity login = openLogin();
		EditText name = (EditText) login.findViewById(R.id.login_frame_name);
		EditText password = (EditText) login.findViewById(R.id.login_frame_pwd);
		phone.tap("login_frame_loginBtn");
		assertEquals("用户名不能为空", name.getError().toString());
		phone.type("login_frame_name", "zhang.san");
		phone.tap("login_frame_loginBtn");
		assertEquals("格式不正确", name.getError().toString());
		phone.type("login_frame_name", "13800000001");
		phone.type("login_frame_pwd", "12345");
		phone.tap("login_frame_loginBtn");
		assertEquals("密码6-18位字符", password.getError().toString());
		// One second of simulated time (20 ticks of 50 ms) with the login screen still in front
		// shows that none of the failed checks led anywhere.
		phone.run(1000);
		assertTrue(phone.top() instanceof SchoolActivity);
	}

	@Test
	public void aWrongPasswordOrAnUnknownUserIsToldAndItsFieldCleared() {
		// The wrong password is reported by toast, and only the password field is emptied; the
		// name is kept for a retry.
		SchoolActivity login = openLogin();
		phone.type("login_frame_name", "13800000001");
		phone.type("login_frame_pwd", "000000");
		phone.tap("login_frame_loginBtn");
		awaitToast("您输入的密码不正确！");
		assertEquals("", ((EditText) login.findViewById(R.id.login_frame_pwd)).getText().toString());
		assertEquals("13800000001", ((EditText) login.findViewById(R.id.login_frame_name)).getText().toString());

		// the user belongs to the other school
		phone.choose("login_frame_school", 1);
		// The password is typed again because it was just cleared. With school 1 chosen the same
		// user is unknown, and this time the name field is the one emptied.
		phone.type("login_frame_pwd", "123456");
		phone.tap("login_frame_loginBtn");
		awaitToast("无此用户！请注册或重选学校！");
		assertEquals("", ((EditText) login.findViewById(R.id.login_frame_name)).getText().toString());
	}

	@Test
	public void aGoodLoginOpensTheHomeAndTheNextStartLogsInByItself() {
		// The home screen shows the pupil's name, then the school and class joined by one space.
		login(0, "13800000001", "123456");
		assertEquals("李小明", text(R.id.student_name));
		assertEquals("阳光小学 三年级二班", text(R.id.student_school));
		// Launching the login screen again after quit lands on the home screen without any typing,
		// which is what this saved flag allows.
		assertTrue(settings().getBoolean("isAutoLogin", false));

		phone.quit();
		phone.launch(SchoolActivity.class);
		await(StudentActivity.class);
		assertEquals("李小明", text(R.id.student_name));
	}

	@Test
	public void offAChinaUnicomSimTheLoginIsDisabled() {
		// A new Phone whose SIM operator code is 46000 replaces the inherited one before the login
		// screen is created.
		phone = new Phone("46000");
		SchoolActivity login = openLogin();
		assertFalse(login.findViewById(R.id.login_frame_loginBtn).isEnabled());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_frame_warning).getVisibility());

		// a disabled button takes no tap
		phone.type("login_frame_name", "13800000001");
		phone.type("login_frame_pwd", "123456");
		// Phone.tap throws IllegalStateException for a disabled view instead of clicking it, so
		// the typed credentials are never sent and the count of requests to the school's login
		// path stays zero.
		assertThrows(IllegalStateException.class, () -> phone.tap("login_frame_loginBtn"));
		phone.run(1000);
		assertTrue(phone.top() instanceof SchoolActivity);
		assertEquals(0, requests("/s1001/bbt_web/loginNew.do"));
	}
}
