/*
 * Robolectric tests of helpers that need no server. They cover CDataHelp.getOperatorCode with one
 * and with two SIMs, CDataHelp.getWeekDay, LoginOutManager's listener notification, and
 * FileHelper's picture files. SIMs and networks are shaped through Robolectric shadows of the
 * app's TelephonyManager, SubscriptionManager and ConnectivityManager.
 */
package com.tallevo.banbantong;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.tallevo.banbantong.manager.ILoginOutListener;
import com.tallevo.banbantong.manager.LoginOutManager;
import com.tallevo.banbantong.utils.CDataHelp;
import com.tallevo.banbantong.utils.FileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 24: the carrier check's operator codes, the picture files, a date's weekday and the logout
 * listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final TelephonyManager telephony = app.getSystemService(TelephonyManager.class);

	/**
	 * Gives the SIM in the slot its own TelephonyManager with the given operator code. It is
	 * registered under subscription id slot + 1, matching ids 1 and 2 given to slots 0 and 1 in
	 * the dual-SIM test.
	 */
	private TelephonyManager sim(int slot, String operator) {
		TelephonyManager sim = Shadow.newInstanceOf(TelephonyManager.class);
		shadowOf(sim).setSimOperator(operator);
		shadowOf(telephony).setTelephonyManagerForSubscriptionId(slot + 1, sim);
		return sim;
	}

	@Test
	public void operatorCodesNameTheCarrier() {
		// Each pair is an operator code and the result expected from getOperatorCode; an unlisted
		// code and the empty code both give "0".
		String[][] codes = { { "46001", "1" }, { "46006", "1" }, { "46000", "2" }, { "46002", "2" },
				{ "46007", "2" }, { "46010", "2" }, { "46020", "2" }, { "46003", "3" }, { "46005", "3" },
				{ "46011", "0" }, { "", "0" } };
		for (String[] code : codes) {
			shadowOf(telephony).setSimOperator(code[0]);
			// The code is the assertion message, so a failure names the row that broke.
			assertEquals(code[0], code[1], CDataHelp.getOperatorCode(app));
		}
	}

	@Test
	public void aDateGetsItsWeekday() {
		// The month counts from 1: 1 June 1999 fell on a Tuesday.
		assertEquals("周二", CDataHelp.getWeekDay(1999, 6, 1));
	}

	@Test
	public void aListenerThatDetachesItselfWhenTheLoginRunsOutLeavesTheOthersTold() {
		List<String> told = new ArrayList<String>();
		ILoginOutListener first = new ILoginOutListener() {
			@Override
			public void loginoutInvalid() {
				told.add("first");
				// The first listener removes itself during the notification, yet the second must
				// still be told. Notifying must therefore survive a listener list changed
				// mid-loop.
				LoginOutManager.getInstance().detachLoginOutListener(this);
			}
		};
		ILoginOutListener second = () -> told.add("second");
		LoginOutManager.getInstance().attachLoginOutListener(first);
		LoginOutManager.getInstance().attachLoginOutListener(second);
		LoginOutManager.getInstance().notifyLoginOut();
		// LoginOutManager is a single shared instance, so the remaining listener is removed to
		// keep it out of other tests.
		LoginOutManager.getInstance().detachLoginOutListener(second);
		assertEquals(Arrays.asList("first", "second"), told);
	}

	@Test
	public void onTwoSimsTheDataSimCountsAndOnWifiEitherUnicomSim() {
		// An empty default operator leaves the answer to the two subscriptions.
		shadowOf(telephony).setSimOperator("");
		shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
				SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
				SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
		sim(0, "46000");
		sim(1, "46001");
		// Data on subscription 1 means slot 0 and "46000", so the result is "2"; moving data to
		// subscription 2 switches to slot 1's code.
		ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
		assertEquals("2", CDataHelp.getOperatorCode(app));
		ShadowSubscriptionManager.setDefaultDataSubscriptionId(2);
		assertEquals("1", CDataHelp.getOperatorCode(app));

		sim(1, "46003");
		// Data still runs on subscription 2, now "46003", so the result follows it.
		assertEquals("3", CDataHelp.getOperatorCode(app));
		sim(0, "46006");
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		// On Wi-Fi, the data SIM gives "3", yet the result is "1" because slot 0's code maps to
		// "1".
		assertEquals("1", CDataHelp.getOperatorCode(app));
	}

	@Test
	public void picturesAreSavedLoadedAndDeleted() {
		Bitmap picture = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		assertTrue(FileHelper.saveBitmap("a.png", picture));
		assertTrue(FileHelper.saveBitmap("b.png", picture));
		assertNotNull(FileHelper.loadFile("a.png"));
		assertTrue(FileHelper.removeFile("a.png"));
		assertFalse(FileHelper.checkFileExists("a.png"));
		// Removing a file that is already gone returns false.
		assertFalse(FileHelper.removeFile("a.png"));
		assertTrue(FileHelper.checkFileExists("b.png"));
		// delAllFile removes the files that remain, here b.png.
		assertTrue(FileHelper.delAllFile());
		assertFalse(FileHelper.checkFileExists("b.png"));
	}
}
