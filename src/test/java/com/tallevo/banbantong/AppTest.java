package com.tallevo.banbantong;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Spinner;
import android.widget.TextView;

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
		assertTrue("expected " + screen.getSimpleName() + ", have " + phone.top(),
				phone.waitFor(() -> screen.isInstance(phone.top()), 10000));
		return (T) phone.top();
	}

	protected void awaitToast(String text) {
		assertTrue("expected toast " + text + ", last " + ShadowToast.getTextOfLatestToast(),
				phone.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	/** Opens the login screen and waits for the school list. */
	protected SchoolActivity openLogin() {
		phone.launch(SchoolActivity.class);
		SchoolActivity login = await(SchoolActivity.class);
		Spinner schools = (Spinner) login.findViewById(R.id.login_frame_school);
		assertTrue(phone.waitFor(() -> schools.getAdapter() != null, 10000));
		return login;
	}

	protected StudentActivity login(int school, String name, String password) {
		openLogin();
		phone.choose("login_frame_school", school);
		phone.type("login_frame_name", name);
		phone.type("login_frame_pwd", password);
		phone.tap("login_frame_loginBtn");
		return await(StudentActivity.class);
	}

	protected String text(int id) {
		return ((TextView) phone.top().findViewById(id)).getText().toString();
	}

	protected SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(SchoolAPIManager.SHARE_NAME, 0);
	}
}
