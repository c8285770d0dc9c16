/*
 * Checks the app's push and update handling after a login. It covers binding the device, replacing
 * its push tags with the server's current ones, and the push tasks giving up when the server is
 * down. It also covers notification clicks routed by message_type, a notification met while logged
 * out, an expired login discovered by a push rebind, and the update dialog for newer, forced and
 * equal versions. Answers of the push service are read back from the broadcasts the application
 * sent, and dialogs from Robolectric's latest AlertDialog.
 */
package com.tallevo.banbantong;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallevo.banbantong.bean.PushInfosBean;
import com.tallevo.banbantong.bean.PushParamsBean;
import com.tallevo.banbantong.bean.SchoolUserBean;
import com.tallevo.banbantong.push.Utils;
import com.tallevo.banbantong.task.PushDeleteInfosTask;
import com.tallevo.banbantong.task.PushInfosTask;
import com.tallevo.banbantong.task.PushTagsTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 19 to 22: the push binding, notification clicks, an expired login met by push and the
 * update check.
 */
public class PushUpdateTest extends AppTest {

	/** The tags of the push service's last answer to that call. */
	private List<String> lastAnswer(String method) {
		// Goes through every broadcast the application sent, in order, and keeps the tags of the
		// last one whose method extra matches; it returns null when none matches.
		List<String> tags = null;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (method.equals(intent.getStringExtra(PushManager.EXTRA_METHOD))) {
				tags = intent.getStringArrayListExtra(PushManager.EXTRA_TAGS);
			}
		}
		return tags;
	}

	@Test
	public void afterLoginTheDeviceIsBoundAndItsOldTagsReplacedByTheServers() {
		// The saved pushTags is the comma-joined tag list, and the server's binding record for the
		// user carries os "3" and the channelId the app saved.
		login(0, "13800000001", "123456");
		assertEquals("school_1001,class_302", settings().getString("pushTags", null));
		JsonObject binding = server.pushBinding("13800000001");
		assertEquals("3", binding.get("os").getAsString());
		assertEquals(settings().getString("channelId", null), binding.get("channel_id").getAsString());

		// the school moves the pupil to another class; the next start logs in by itself
		JsonArray tags = new JsonArray();
		tags.add("school_1001");
		tags.add("class_401");
		// This replaces the first user's tags in the server data, so the automatic login on the
		// next launch receives class_401 instead of class_302.
		server.data().getAsJsonArray("users").get(0).getAsJsonObject().add("pushTags", tags);
		phone.quit();
		phone.launch(SchoolActivity.class);
		await(StudentActivity.class);
		// The deleted tags are compared as a set because their order is not fixed; the tags set
		// afterwards are compared as an ordered list and awaited, since they arrive later.
		assertTrue(phone.waitFor(() -> "school_1001,class_401".equals(settings().getString("pushTags", null)), 10000));
		assertEquals(new HashSet<String>(Arrays.asList("school_1001", "class_302")),
				new HashSet<String>(lastAnswer("onDelTags")));
		assertTrue(phone.waitFor(() -> Arrays.asList("school_1001", "class_401").equals(lastAnswer("onSetTags")), 10000));
	}

	@Test
	public void withTheSchoolServerDownThePushRequestsGiveUp() throws InterruptedException {
		// The user bean supplies the username and login code that the push tasks send; the params
		// bean is left empty.
		StudentActivity home = login(0, "13800000001", "123456");
		SchoolUserBean user = ((BBTApplication) home.getApplication()).getUserBean();
		PushInfosBean infos = new PushInfosBean();
		infos.setUsername(user.getUsername());
		infos.setLoginCode(user.getLoginCode());
		infos.setParams(new PushParamsBean());
		// With the server stopped, each task runs on its own daemon thread, and join waits up to
		// 10 s. A thread that is still alive fails the test with the task's class name as the
		// message, and being a daemon it cannot keep the JVM running.
		SchoolServer.stop();
		Handler handler = new Handler(Looper.getMainLooper());
		for (Runnable task : new Runnable[] { new PushTagsTask(handler, user), new PushInfosTask(handler, infos),
				new PushDeleteInfosTask(handler, infos) }) {
			Thread thread = new Thread(task);
			thread.setDaemon(true);
			thread.start();
			thread.join(10000);
			assertFalse(task.getClass().getSimpleName(), thread.isAlive());
		}
	}

	@Test
	public void notificationsOpenTheSchoolMessageTheNoticesOrTheHomework() {
		login(0, "13800000001", "123456");
		// The JSON custom content selects the page: type 1 opens the school message with its title
		// and body, 4 opens the message page and 6 opens the homework page, with back between
		// clicks.
		phone.clickNotification("全校通知", "明天停课一天", "{\"message_type\":\"1\"}");
		await(SchoolPushActivity.class);
		assertEquals("全校通知", text(R.id.school_message_title));
		assertEquals("明天停课一天", text(R.id.school_message_body));
		phone.back();

		phone.clickNotification("成绩", "期中成绩已公布", "{\"message_type\":\"4\"}");
		await(StudentMessageActivity.class);
		phone.back();

		phone.clickNotification("作业", "今日作业", "{\"message_type\":\"6\"}");
		await(SchoolHomeworkActivity.class);
	}

	@Test
	public void whileLoggedOutANotificationOpensLoginFirstAndItsPageAfter() {
		// While logged out, the click first opens the login screen; after a successful login, the
		// type 2 page follows instead of the home screen.
		phone.clickNotification("通知", "家长会", "{\"message_type\":\"2\"}");
		await(SchoolActivity.class);
		openLogin();
		phone.type("login_frame_name", "13800000001");
		phone.type("login_frame_pwd", "123456");
		phone.tap("login_frame_loginBtn");
		await(StudentMessageActivity.class);
	}

	@Test
	public void anExpiredLoginMetByThePushBindingReturnsToTheLoginScreen() {
		// After loginElsewhere with the same account, the push service binding again makes the app
		// meet the stale login and return to the login screen.
		StudentActivity home = login(0, "13800000001", "123456");
		loginElsewhere("13800000001", "123456");
		// the push service binds again, as after a reconnection
		PushManager.startWork(home.getApplicationContext(), 0, Utils.getMetaValue(home, "api_key"));
		await(SchoolActivity.class);
	}

	/** The update dialog shown after a login while the server offers that version, or null. */
	private AlertDialog updateOffer(int versionCode, int minCode) {
		// versionCode and minCode are written into the server's version record before login, so
		// the check made after login reads them.
		JsonObject version = server.data().getAsJsonObject("version");
		version.addProperty("versionCode", versionCode);
		version.addProperty("minCode", minCode);
		login(0, "13800000001", "123456");
		// This waits up to 3 s for a request to the version path and a showing dialog. The boolean
		// result is ignored because the equal-version case never shows a dialog, and updateDialog
		// is read again either way.
		phone.waitFor(() -> requests("/bbt_version_cms/") == 1 && updateDialog() != null, 3000);
		return updateDialog();
	}

	private AlertDialog updateDialog() {
		// Only a non-progress dialog that is showing counts, so a download progress dialog or an
		// offer already dismissed gives null.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog instanceof ProgressDialog || dialog == null || !dialog.isShowing() ? null : dialog;
	}

	@Test
	public void aNewerVersionIsOffered() {
		AlertDialog offer = updateOffer(2, 1);
		assertEquals("版本更新", shadowOf(offer).getTitle().toString());
		// The positive button hands the download address to another app, seen as the last external
		// intent, while the home screen stays in front.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		phone.step();
		Intent download = phone.external().get(phone.external().size() - 1);
		assertEquals("http://app-host.example:2200/download/banbantong.apk", download.getDataString());
		assertTrue(phone.top() instanceof StudentActivity);
	}

	@Test
	public void anUpdateBelowTheLowestVersionAllowedIsForcedAndRefusingClosesTheApp() {
		// With minCode 2 the offer is forced; refusing it with the negative button finishes every
		// screen, so top() returns null.
		AlertDialog offer = updateOffer(3, 2);
		assertNotNull(offer);
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		phone.step();
		assertNull(phone.top());
	}

	@Test
	public void theSameVersionOffersNothing() {
		// Equal codes (1, 1) show no dialog, yet the version path is still asked exactly once.
		assertNull(updateOffer(1, 1));
		assertEquals(1, requests("/bbt_version_cms/"));
	}
}
