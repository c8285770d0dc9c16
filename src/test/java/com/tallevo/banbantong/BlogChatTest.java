/*
 * Checks the blog list's paging, the zoom screen for a blog picture, the chat history and sending,
 * and the bitmap loader's memory and disk caches. All run against the data AppTest's server holds.
 * Requests are counted by their text prefix through requests. Some tests change the server's data
 * before logging in, to shape the answers.
 */
package com.tallevo.banbantong;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.tallevo.banbantong.bean.SchoolChatBean;
import com.tallevo.banbantong.bean.TeacherBlogBean;
import com.tallevo.banbantong.photoload.BitmapCachedDownloadQueue;
import com.tallevo.banbantong.photoload.CachedMemory;
import com.tallevo.banbantong.utils.FileHelper;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 12, 13 and 23: the teacher's blog with its pictures, the chat and the picture loader.
 */
public class BlogChatTest extends AppTest {

	@Test
	public void theBlogAsksTheNextPageAtTheListEndUntilAShortPage() {
		login(0, "13800000001", "123456");
		ListView list = (ListView) open("relative_blog", SchoolTeacherBlogActivity.class).findViewById(R.id.blog_listview);
		// The first page holds ten posts; selecting the last of them, index 9, must fetch the next
		// page.
		assertTrue(phone.waitFor(() -> list.getCount() == 10, 10000));
		list.setSelection(9);
		assertTrue(phone.waitFor(() -> list.getCount() == 12, 10000));
		// The prefix includes the request body, so this checks that the second request asked for
		// teacher t01 starting at offset "10".
		assertEquals(1, requests("/s1001/bbt_web/queryWeibo.do {\"teacherId\":\"t01\",\"beginCount\":\"10\""));
		// Index 11 is the last of the twelve items, so it came from the second page.
		assertEquals("班级日志第1篇：今天的课堂活动。", ((TeacherBlogBean) list.getItemAtPosition(11)).getWeiboContent());

		// the short page was the last: no request follows
		list.setSelection(11);
		// The second page held 2 posts, fewer than ten. Selecting its end and running two seconds
		// must send no third query.
		phone.run(2000);
		assertEquals(2, requests("/s1001/bbt_web/queryWeibo.do"));
		assertTrue(phone.top() instanceof SchoolTeacherBlogActivity);
	}

	@Test
	public void anEmptyNextPageKeepsTheTenPostsShown() {
		JsonArray blog = server.data().getAsJsonObject("teachers").getAsJsonObject("t01").getAsJsonArray("blog");
		// Removing index 11 before index 10 keeps the second index valid. Ten posts remain, so the
		// second page comes back empty.
		blog.remove(11);
		blog.remove(10);
		login(0, "13800000001", "123456");
		ListView list = (ListView) open("relative_blog", SchoolTeacherBlogActivity.class).findViewById(R.id.blog_listview);
		assertTrue(phone.waitFor(() -> list.getCount() == 10, 10000));
		list.setSelection(9);
		assertTrue(phone.waitFor(() -> requests("/s1001/bbt_web/queryWeibo.do") == 2, 10000));
		// An empty page reaches the screen as code 2 from SchoolTeacherBlogTask. The screen must
		// stay open and keep its ten rows.
		phone.run(2000);
		assertTrue(phone.top() instanceof SchoolTeacherBlogActivity);
		assertEquals(10, list.getCount());
	}

	@Test
	public void aBlogPictureOpensInTheZoomScreenFromTheCache() {
		login(0, "13800000001", "123456");
		ListView list = (ListView) open("relative_blog", SchoolTeacherBlogActivity.class).findViewById(R.id.blog_listview);
		String url = "http://app-host.example:2200/images/blog_12.png";
		// Waits until the picture is also saved on disk under the name FileHelper derives from its
		// URL, so the zoom screen can load it from there.
		assertTrue(phone.waitFor(() -> list.getCount() == 10 && FileHelper.checkFileExists(FileHelper.getPicUrlName(url)), 10000));
		phone.tap("blog_image1");
		SchoolZoomActivity zoom = await(SchoolZoomActivity.class);
		// The zoom screen receives the picture's full URL as the "url" extra.
		assertEquals(url, zoom.getIntent().getStringExtra("url"));
		ImageView picture = (ImageView) zoom.findViewById(R.id.zoom_img);
		assertTrue(phone.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable, 10000));
	}

	@Test
	public void chatShowsTheHistoryInTimeOrderAndKeepsWhatIsSent() {
		login(0, "13800000001", "123456");
		ListView list = (ListView) open("relative_teacher", StudentChatActivity.class).findViewById(R.id.chat_listview);
		// Three history messages, oldest at index 0 and newest at index 2.
		assertTrue(phone.waitFor(() -> list.getCount() == 3, 10000));
		assertEquals("小明今天上课很认真。", ((SchoolChatBean) list.getItemAtPosition(0)).getMessage());
		assertEquals("明天记得带美术工具。", ((SchoolChatBean) list.getItemAtPosition(2)).getMessage());

		// Sending with an empty input, then with only spaces, adds nothing; the count stays at 3.
		phone.tap("chat_send_btn");
		phone.type("chat_input", "   ");
		phone.tap("chat_send_btn");
		phone.run(1000);
		assertEquals(3, list.getCount());

		phone.type("chat_input", "老师好，明天见");
		phone.tap("chat_send_btn");
		assertTrue(phone.waitFor(() -> list.getCount() == 4, 10000));
		assertEquals("老师好，明天见", ((SchoolChatBean) list.getItemAtPosition(3)).getMessage());
		// A successful send clears the input.
		assertEquals("", text(R.id.chat_input));
		assertTrue(phone.describe().contains("老师好，明天见"));

		phone.back();
		// Reopening the chat loads the history again, which must now include the sent message.
		ListView again = (ListView) open("relative_teacher", StudentChatActivity.class).findViewById(R.id.chat_listview);
		assertTrue(phone.waitFor(() -> again.getCount() == 4, 10000));
		assertEquals("老师好，明天见", ((SchoolChatBean) again.getItemAtPosition(3)).getMessage());

		// a second message sent before the first one's answer: each shows once
		EditText input = (EditText) phone.top().findViewById(R.id.chat_input);
		View send = phone.top().findViewById(R.id.chat_send_btn);
		input.setText("一");
		send.performClick();
		input.setText("二");
		send.performClick();
		// Both sends land even though the second starts before the first is answered. Their order
		// is not fixed, so a set is compared, and a count of 6 shows neither is doubled.
		assertTrue(phone.waitFor(() -> again.getCount() == 6, 10000));
		assertEquals(new HashSet<String>(Arrays.asList("一", "二")), new HashSet<String>(Arrays.asList(
				((SchoolChatBean) again.getItemAtPosition(4)).getMessage(), ((SchoolChatBean) again.getItemAtPosition(5)).getMessage())));
	}

	@Test
	public void aPictureDownloadedOnceIsShownAgainFromMemoryAndDisk() {
		// the teacher's picture has the pupil's file name in another folder
		server.data().getAsJsonObject("teachers").getAsJsonObject("t01")
				.addProperty("teacherAvatar", "http://app-host.example:2200/images/teachers/student_li.png");
		// The teacher's avatar has the same file name as the pupil's in another folder, so the
		// caches must be keyed on the whole URL.
		StudentActivity home = login(0, "13800000001", "123456");
		String url = "http://app-host.example:2200/images/student_li.png";
		ImageView avatar = (ImageView) home.findViewById(R.id.student_avatar);
		assertTrue(phone.waitFor(() -> avatar.getDrawable() != null, 10000));
		assertTrue(FileHelper.checkFileExists(FileHelper.getPicUrlName(url)));
		// The downloaded avatar is now both on disk and in the memory cache under its URL.
		assertNotNull(CachedMemory.getInstance().getBitmap(url));

		ImageView fromMemory = (ImageView) open("relative_grade", StudentGradeActivity.class).findViewById(R.id.student_avatar);
		assertTrue(phone.waitFor(() -> fromMemory.getDrawable() != null, 10000));
		phone.back();

		// Clearing memory forces the next screen to read the disk copy, which puts the bitmap back
		// in memory.
		CachedMemory.getInstance().clear();
		ImageView fromDisk = (ImageView) open("relative_grade", StudentGradeActivity.class).findViewById(R.id.student_avatar);
		assertTrue(phone.waitFor(() -> fromDisk.getDrawable() != null, 10000));
		assertNotNull(CachedMemory.getInstance().getBitmap(url));
		// The pupil's picture was fetched once over the network, despite being shown on three
		// screens.
		assertEquals(1, requests("/images/student_li.png"));
		phone.back();

		ImageView teacher = (ImageView) open("relative_teacher", StudentChatActivity.class).findViewById(R.id.student_avatar);
		assertTrue(phone.waitFor(() -> teacher.getDrawable() instanceof BitmapDrawable, 10000));
		// The teacher's picture is fetched on its own, not served from the pupil's file of the
		// same name.
		assertEquals(1, requests("/images/teachers/student_li.png"));

		// width and height 0 ask for the picture as it is
		ImageView original = new ImageView(home);
		BitmapCachedDownloadQueue.getInstance().putTask("http://app-host.example:2200/images/blog_3.png", original, 0, 0);
		assertTrue(phone.waitFor(() -> original.getDrawable() != null, 10000));
		// With no size requested, the bitmap keeps the served file's width, 160 in this data.
		assertEquals(160, ((BitmapDrawable) original.getDrawable()).getBitmap().getWidth());
	}
}
