package com.tallevo.banbantong;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Spinner;
import android.widget.TextView;

import com.tallevo.banbantong.bean.SchoolLoginBean;
import com.tallevo.banbantong.net.SchoolAPIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import standin.Phone;
import standin.SchoolServer;

import static org.junit.Assert.assertTrue;

/**
 * The app on a phone with a China Unicom SIM, against the school server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Each test gets a new phone whose SIM reports this operator code.
	 */
	protected Phone phone = new Phone("46001");
	protected SchoolServer server;

	@Before
	public void startServer() throws IOException {
		server = SchoolServer.start();
	}

	@After
	public void quitApp() {
		phone.quit();
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T await(Class<T> screen) {
		// The message names the screen on top, so a wrong navigation shows in the failure.
		assertTrue("expected " + screen.getSimpleName() + ", have " + phone.top(),
				phone.waitFor(() -> screen.isInstance(phone.top()), 10000));
		return (T) phone.top();
	}

	protected void awaitToast(String text) {
		// Only the latest toast is checked, so an earlier toast with the same text already passes.
		// Tests that expect the same text twice reset ShadowToast first.
		assertTrue("expected toast " + text + ", last " + ShadowToast.getTextOfLatestToast(),
				phone.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	/** Opens the login screen and waits for the school list. */
	protected SchoolActivity openLogin() {
		phone.launch(SchoolActivity.class);
		SchoolActivity login = await(SchoolActivity.class);
		Spinner schools = (Spinner) login.findViewById(R.id.login_frame_school);
		// The school list fills asynchronously, and choosing a school before the adapter exists
		// would fail.
		assertTrue(phone.waitFor(() -> schools.getAdapter() != null, 10000));
		return login;
	}

	protected StudentActivity login(int school, String name, String password) {
		openLogin();
		phone.choose("login_frame_school", school);
		phone.type("login_frame_name", name);
		phone.type("login_frame_pwd", password);
		// pushTags is removed first so the wait below sees the binding of this login, not one left
		// by an earlier login.
		settings().edit().remove("pushTags").commit();
		phone.tap("login_frame_loginBtn");
		StudentActivity home = await(StudentActivity.class);
		// the push binding that follows a login uses the login code too
		assertTrue(phone.waitFor(() -> !settings().getString("pushTags", "").isEmpty(), 10000));
		return home;
	}

	/** How many requests of the server's began with that text. */
	protected long requests(String start) {
		return server.requests().stream().filter(request -> request.startsWith(start)).count();
	}

	/** Opens a section of the home screen. */
	protected <T extends Activity> T open(String entry, Class<T> screen) {
		await(StudentActivity.class);
		phone.tap(entry);
		return await(screen);
	}

	/** The same account logs in on another phone, which makes this phone's login code stale. */
	protected void loginElsewhere(String name, String password) {
		SchoolLoginBean account = new SchoolLoginBean();
		account.setUsername(name);
		account.setPassword(password);
		// This logs in straight against the server, without the app, so the login code the app
		// holds is no longer the current one.
		assertTrue(SchoolAPIManager.getSchoolLogin(account, settings().getString("schoolIp", null)).contains("loginCode"));
	}

	protected String text(int id) {
		return ((TextView) phone.top().findViewById(id)).getText().toString();
	}

	protected SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(SchoolAPIManager.SHARE_NAME, 0);
	}
}
