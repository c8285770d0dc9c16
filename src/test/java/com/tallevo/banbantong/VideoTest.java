/*
 * Exercises the camera screens after a login. It covers the camera list loaded from the server,
 * today's open hours deciding whether a camera plays, the stream type setting, and play, stop and
 * restart when the surface returns. It also covers the full-screen rotation and the failures that
 * toast and go back to the list or to login. Helpers open the list and wait for its adapter, or
 * play a camera until its progress bar disappears. Private fields of the video screen are read
 * through ReflectionHelpers.
 */
package com.tallevo.banbantong;

import android.content.res.Configuration;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hikvision.vmsnetsdk.RealPlayURL;
import com.tallevo.banbantong.bean.SchoolVideo;
import com.tallevo.banbantong.live.LiveControl;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 16 and 17: the camera list with its open hours, the stream setting and live playback.
 */
public class VideoTest extends AppTest {

	/** Gives the first student today's video hours from open to close ("HH:mm:ss"). */
	private void openHours(String open, String close) {
		// One window replaces all of the first user's videoHours, so the next load of the list
		// sees only this window.
		JsonObject window = new JsonObject();
		window.addProperty("open", open);
		window.addProperty("close", close);
		JsonArray hours = new JsonArray();
		hours.add(window);
		server.data().getAsJsonArray("users").get(0).getAsJsonObject().add("videoHours", hours);
	}

	private ListView cameras() {
		ListView list = (ListView) open("home_class_video", SchoolVideoListActivity.class).findViewById(R.id.videolist_listview);
		// The adapter is set once the camera list has arrived; this waits up to 10 s of real time.
		assertTrue(phone.waitFor(() -> list.getAdapter() != null, 10000));
		return list;
	}

	private SchoolVideoActivity play(int camera) {
		phone.choose("videolist_listview", camera);
		SchoolVideoActivity video = await(SchoolVideoActivity.class);
		// The progress bar turning GONE marks the end of loading.
		assertTrue(phone.waitFor(() -> video.findViewById(R.id.video_progressbar).getVisibility() == View.GONE, 10000));
		return video;
	}

	private static int icon(ImageView view) {
		// Drawables are compared by the resource id Robolectric records when it creates them.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void withoutVideoTheEntrySaysSo() {
		// This user has no cameras, so the video entry only shows a toast and the home screen
		// stays in front.
		login(0, "13800000002", "654321");
		phone.tap("home_class_video");
		awaitToast("无视频信息");
		assertTrue(phone.top() instanceof StudentActivity);
	}

	@Test
	public void camerasOpenOnlyInsideTodaysOpenHours() {
		login(0, "13800000001", "123456");
		ListView list = cameras();
		assertEquals(2, list.getCount());
		// Position 1 is the second camera; it plays inside the current hours, then two backs
		// return home before the list is opened again.
		assertEquals("操场", ((SchoolVideo) list.getItemAtPosition(1)).getCameraName());
		play(1);
		phone.back();
		phone.back();

		// a window an hour away from now on either side, widened by five minutes, leaves now out
		boolean early = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 2;
		openHours(early ? "22:00:00" : "00:00:00", early ? "23:00:00" : "01:00:00");
		cameras();
		phone.choose("videolist_listview", 0);
		awaitToast("当前时间视频不开放！");
		assertTrue(phone.top() instanceof SchoolVideoListActivity);
	}

	@Test
	public void withoutOpenHoursOrWithAnExpiredLoginNoCameraOpens() {
		// This user of school 1 gets a camera list, but with no open hours no camera opens.
		login(1, "13900000003", "111111");
		cameras();
		phone.choose("videolist_listview", 0);
		awaitToast("当前时间视频不开放！");
		phone.back();

		// After loginElsewhere, the next tap on the video entry is refused with a toast and the
		// app returns to the login screen.
		loginElsewhere("13900000003", "111111");
		phone.tap("home_class_video");
		awaitToast("请重新登录系统！");
		await(SchoolActivity.class);
	}

	@Test
	public void theStreamSettingChoosesTheStreamAsked() {
		login(0, "13800000001", "123456");
		cameras();
		phone.tap("tour_bar_setting_lyt");
		await(SchoolVideoSettingActivity.class);
		// Tapping video_mag saves streamType 2. The camera played afterwards then has url1 null
		// and url2 ending in the main stream path.
		phone.tap("video_mag");
		assertEquals("2", settings().getString("streamType", null));
		phone.back();

		RealPlayURL urls = ReflectionHelpers.getField(play(0), "realPlayUrl");
		assertNull(urls.url1);
		assertTrue(urls.url2.endsWith("/c101/main"));
	}

	@Test
	public void playbackStartsStopsAndRestarts() {
		login(0, "13800000001", "123456");
		cameras();
		SchoolVideoActivity video = play(0);
		// liveControl is the screen's private player, read to check its state alongside the play
		// button's icon.
		LiveControl live = ReflectionHelpers.getField(video, "liveControl");
		assertEquals(LiveControl.LIVE_PLAYING, live.getLiveState());
		ImageView button = (ImageView) video.findViewById(R.id.video_play);
		assertEquals(R.drawable.ic_stop, icon(button));

		phone.tap("video_play");
		awaitToast("停止成功");
		assertEquals(LiveControl.LIVE_IDLE, live.getLiveState());
		assertEquals(R.drawable.ic_play, icon(button));

		phone.tap("video_play");
		awaitToast("播放成功");
		assertEquals(LiveControl.LIVE_PLAYING, live.getLiveState());

		// the app goes to the background, which takes the surface away, and comes back
		SurfaceHolder holder = ((SurfaceView) video.findViewById(R.id.video_surfaceview)).getHolder();
		// The surface callbacks are called directly. Destroying stops playback at once, while
		// creating starts it again in the background, so the playing state has to be awaited.
		video.surfaceDestroyed(holder);
		assertEquals(LiveControl.LIVE_IDLE, live.getLiveState());
		video.surfaceCreated(holder);
		assertTrue(phone.waitFor(() -> live.getLiveState() == LiveControl.LIVE_PLAYING, 10000));
		assertEquals(R.drawable.ic_stop, icon(button));
	}

	@Test
	public void fullScreenTurnsToLandscapeAndBack() {
		login(0, "13800000001", "123456");
		cameras();
		SchoolVideoActivity video = play(0);
		ImageView zoom = (ImageView) video.findViewById(R.id.video_zoom);
		// The zoom tap asks for landscape; the step inside tap turns the device and delivers the
		// configuration change. The same activity is still in front at the end, so it was not
		// recreated.
		phone.tap("video_zoom");
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, video.getResources().getConfiguration().orientation);
		assertEquals(R.drawable.ic_zoomin, icon(zoom));

		phone.tap("video_zoom");
		assertEquals(Configuration.ORIENTATION_PORTRAIT, video.getResources().getConfiguration().orientation);
		assertEquals(R.drawable.ic_zoomout, icon(zoom));
		assertEquals(video, phone.top());
	}

	@Test
	public void aFailedCameraLoginClosesTheScreen() {
		// This user's camera login fails, so choosing a camera shows the load error and the app
		// returns to the camera list.
		login(1, "13900000004", "222222");
		cameras();
		phone.choose("videolist_listview", 0);
		awaitToast("加载数据失败！");
		await(SchoolVideoListActivity.class);
	}
}
