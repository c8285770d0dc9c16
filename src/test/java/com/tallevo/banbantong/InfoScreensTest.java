/*
 * Checks what each section of the home screen shows from the server's data for the first account.
 * It also covers the empty, failed and expired-login paths, which close the section and return to
 * the home or login screen. Expected dates are built from the device clock at run time with day.
 * Section lists are read straight from the views on top of the phone.
 */
package com.tallevo.banbantong;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallevo.banbantong.bean.CourseBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 5 to 11 and 15: the home and the screens that show the student's information.
 */
public class InfoScreensTest extends AppTest {

	/**
	 * Formats today moved by offset days; for example, offset -1 with "yyyy-MM-dd" gives
	 * yesterday's date.
	 */
	private static String day(int offset, String format) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat(format).format(day.getTime());
	}

	/**
	 * Collects the text of every child of the container that holds a view with textId, skipping
	 * children without one.
	 */
	private List<String> texts(int containerId, int textId) {
		List<String> texts = new ArrayList<String>();
		LinearLayout container = (LinearLayout) phone.top().findViewById(containerId);
		for (int i = 0; i < container.getChildCount(); i++) {
			TextView text = (TextView) container.getChildAt(i).findViewById(textId);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	@Test
	public void homeShowsTheStudentsSchoolClassAndAvatar() {
		StudentActivity home = login(0, "13800000001", "123456");
		assertEquals("阳光小学 三年级二班", text(R.id.student_school));
		ImageView avatar = (ImageView) home.findViewById(R.id.student_avatar);
		assertTrue(phone.waitFor(() -> avatar.getDrawable() != null, 10000));
	}

	@Test
	public void timetableCellsComeInSerialNumberOrder() {
		login(0, "13800000001", "123456");
		GridView grid = (GridView) open("relative_lesson", StudentCourseActivity.class).findViewById(R.id.syllabus_gridview);
		assertTrue(phone.waitFor(() -> grid.getCount() == 40, 10000));
		for (int i = 0; i < 40; i++) {
			// Serial numbers run 1 to 40 in grid position order.
			assertEquals(i + 1, ((CourseBean) grid.getItemAtPosition(i)).getSerialNumber());
		}
	}

	@Test
	public void gradesAreListedUnderTheStudent() {
		login(0, "13800000001", "123456");
		ListView list = (ListView) open("relative_grade", StudentGradeActivity.class).findViewById(R.id.student_listview);
		assertTrue(phone.waitFor(() -> list.getCount() == 3, 10000));
		assertEquals("就读班级：三年级二班", text(R.id.student_classroom));
		assertEquals("成绩：95", text(R.id.grade_score));
	}

	@Test
	public void aNoticeOpensItsDetail() {
		login(0, "13800000001", "123456");
		ListView list = (ListView) open("relative_message", StudentMessageActivity.class).findViewById(R.id.student_listview);
		assertTrue(phone.waitFor(() -> list.getCount() == 3, 10000));
		// Choosing the second row opens its notice.
		phone.choose("student_listview", 1);
		await(StudentMessageDetailActivity.class);
		assertEquals("冬季运动会", text(R.id.school_message_title));
		assertEquals("下周三举行冬季运动会，请为孩子准备运动服。", text(R.id.school_message_body));
	}

	@Test
	public void homeworkDaysComeNewestFirstWithTheFirstDayOpen() {
		login(0, "13800000001", "123456");
		LinearLayout days = (LinearLayout) open("relative_homework", SchoolHomeworkActivity.class).findViewById(R.id.homework_lyt);
		assertTrue(phone.waitFor(() -> days.getChildCount() > 0, 10000));
		List<String> dates = new ArrayList<String>();
		List<View> contents = new ArrayList<View>();
		// Each TextView child is a day's header and the next child is that day's content, so the
		// header at i pairs with the view at i + 1.
		for (int i = 0; i < days.getChildCount(); i++) {
			View child = days.getChildAt(i);
			if (child instanceof TextView) {
				dates.add(((TextView) child).getText().toString());
				contents.add(days.getChildAt(i + 1));
			}
		}
		// Newest day first: today, yesterday, then two days ago.
		assertEquals(Arrays.asList(day(0, "yyyy-MM-dd") + " 作业布置", day(-1, "yyyy-MM-dd") + " 作业布置",
				day(-2, "yyyy-MM-dd") + " 作业布置"), dates);
		assertEquals(View.VISIBLE, contents.get(0).getVisibility());
		assertEquals(View.GONE, contents.get(1).getVisibility());

		// Opening another day closes the one that was open, so only one day is shown at a time.
		phone.tap(dates.get(1));
		assertEquals(View.VISIBLE, contents.get(1).getVisibility());
		assertEquals(View.GONE, contents.get(0).getVisibility());

		// the open day's header closes it
		phone.tap(dates.get(1));
		assertEquals(View.GONE, contents.get(1).getVisibility());
	}

	@Test
	public void weeklyMenuDaysComeInDateOrder() {
		login(0, "13800000001", "123456");
		open("relative_food", SchoolFoodWeekActivity.class);
		assertTrue(phone.waitFor(() -> texts(R.id.food_lyt, R.id.food_data).size() == 5, 10000));
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			// Today through four days ahead, in date order.
			expected.add(day(i, "yyyy年MM月dd日"));
		}
		assertEquals(expected, texts(R.id.food_lyt, R.id.food_data));
	}

	@Test
	public void todaysMenuComesAsBreakfastLunchAndDinner() {
		StudentActivity home = login(0, "13800000001", "123456");
		// Opens today's menu directly, handing over the logged-in user as the "bean" extra.
		Intent intent = new Intent(home, SchoolFoodActivity.class);
		intent.putExtra("bean", ((BBTApplication) home.getApplication()).getUserBean());
		phone.launch(intent);
		await(SchoolFoodActivity.class);
		assertTrue(phone.waitFor(() -> texts(R.id.food_lyt, R.id.food_title).size() == 3, 10000));
		assertEquals(Arrays.asList("早餐食谱", "午餐食谱", "晚餐食谱"), texts(R.id.food_lyt, R.id.food_title));
		assertEquals(day(0, "yyyy年MM月dd日") + "食谱", text(R.id.food_date));
	}

	@Test
	public void anEmptyOrFailedAnswerClosesTheScreenWithItsMessage() {
		// The second account has no grades, so the section shows the no-data toast and closes.
		login(0, "13800000002", "654321");
		phone.tap("relative_grade");
		awaitToast("没有相关数据");
		await(StudentActivity.class);

		// With the server down, the call fails and the section closes with the failure toast.
		SchoolServer.stop();
		phone.tap("relative_message");
		awaitToast("加载数据失败！");
		await(StudentActivity.class);
	}

	@Test
	public void anExpiredLoginReturnsToTheLoginScreen() throws Exception {
		// grades report it through the home's result
		login(0, "13800000001", "123456");
		// A login on another phone makes this phone's login code stale.
		loginElsewhere("13800000001", "123456");
		phone.tap("relative_grade");
		awaitToast("请重新登录系统！");
		await(SchoolActivity.class);

		// notices report it through LoginOutManager
		login(0, "13800000001", "123456");
		// Clears the first toast so the wait below can't pass on it.
		ShadowToast.reset();
		loginElsewhere("13800000001", "123456");
		phone.tap("relative_message");
		awaitToast("请重新登录系统！");
		await(SchoolActivity.class);
	}

	@Test
	public void aboutDialsTheNumberAndOpensTheWebPage() {
		login(0, "13800000001", "123456");
		open("relative_about", SchoolAboutActivity.class);
		phone.tap("about_tel");
		// The last intent the phone handed to another app.
		Intent dial = phone.external().get(phone.external().size() - 1);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
		phone.tap("about_url");
		Intent view = phone.external().get(phone.external().size() - 1);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.school-app.example/", view.getDataString());
	}
}
