/*
 * Starts the splash screen with its own Phone on SIM 46001 and follows where it leads, based on
 * the first-start flag in the shared preferences. With the flag unset it shows a guide whose start
 * button sets the flag and opens login. Otherwise it opens login directly after a delay. Pressing
 * back on the splash leaves nothing open.
 */
package com.tallevo.banbantong;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tallevo.banbantong.net.SchoolAPIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1 and 2: the splash opens the guide on the first start and the login screen later.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Phone phone = new Phone("46001");

	/**
	 * The flag is read with a default of false, so a preference that was never written counts as
	 * the guide not shown.
	 */
	private boolean guideShown() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(SchoolAPIManager.SHARE_NAME, 0)
				.getBoolean(SchoolAPIManager.SHARE_FIRST, false);
	}

	@Test
	public void firstStartShowsTheGuideWhoseStartButtonRecordsItAndOpensLogin() {
		phone.launch(SplashActivity.class);
		// waitFor advances simulated time, so the splash's delayed switch to the guide happens
		// within 5 s of real time.
		assertTrue(phone.waitFor(() -> phone.top() instanceof SchoolGuideActivity, 5000));

		LinearLayout indicators = (LinearLayout) phone.top().findViewById(R.id.viewGroup);
		assertEquals(3, indicators.getChildCount());
		// Turning the pager to page 2 gives the third indicator the focused drawable and leaves
		// the first one unfocused.
		phone.choose("guidePages", 2);
		assertEquals(R.drawable.ic_bbt_indicator_focused,
				shadowOf(((ImageView) indicators.getChildAt(2)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ic_bbt_indicator,
				shadowOf(((ImageView) indicators.getChildAt(0)).getDrawable()).getCreatedFromResId());

		phone.tap("guide_start_img");
		assertTrue(guideShown());
		assertTrue(phone.waitFor(() -> phone.top() instanceof SchoolActivity, 5000));
	}

	@Test
	public void laterStartGoesStraightToLogin() {
		RuntimeEnvironment.getApplication().getSharedPreferences(SchoolAPIManager.SHARE_NAME, 0).edit()
				.putBoolean(SchoolAPIManager.SHARE_FIRST, true).commit();
		// Half a second in the splash is still in front, so the login screen only follows after a
		// delay longer than 500 ms.
		phone.launch(SplashActivity.class);
		phone.run(500);
		assertTrue(phone.top() instanceof SplashActivity);
		assertTrue(phone.waitFor(() -> phone.top() instanceof SchoolActivity, 5000));
	}

	@Test
	public void backOnTheSplashLeavesTheAppForGood() {
		phone.launch(SplashActivity.class);
		phone.run(500);
		// Back is pressed at 500 ms, and then 1.5 s more passes, beyond the delay; no screen
		// opens, so top() stays null.
		phone.back();
		phone.run(1500);
		assertNull(phone.top());
	}
}
