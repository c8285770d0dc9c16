package com.tallevo.banbantong.utils;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * The SIM facts of a dual-SIM phone: each slot's operator code (MCC+MNC) and which slot carries
 * mobile data, read from the platform's subscription and telephony services by setCTelephoneInfo.
 */
public class CTelephoneInfo {

	private Context context;
	private String iNumeric1;
	private String iNumeric2;
	private boolean dataConnected1;
	private boolean dataConnected2;

	private CTelephoneInfo(Context context) {
		this.context = context.getApplicationContext();
	}

	public static CTelephoneInfo getInstance(Context context) {
		// Each call builds a new object. Until setCTelephoneInfo runs, the codes read null and the
		// data flags false.
		return new CTelephoneInfo(context);
	}

	/**
	 * Reads the SIM in slot 0 and slot 1 again; a slot without a SIM gives null.
	 */
	public void setCTelephoneInfo() {
		// Cleared first, so a SIM removed since the last read leaves no old code or data flag
		// behind.
		iNumeric1 = null;
		iNumeric2 = null;
		dataConnected1 = false;
		dataConnected2 = false;
		SubscriptionManager subscriptionManager = (SubscriptionManager) context
				.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		List<SubscriptionInfo> infos = subscriptionManager.getActiveSubscriptionInfoList();
		// Without active subscriptions both slots stay null and isDualSim is false.
		if (infos == null) {
			return;
		}
		int dataId = SubscriptionManager.getDefaultDataSubscriptionId();
		for (SubscriptionInfo info : infos) {
			String numeric = telephonyManager.createForSubscriptionId(info.getSubscriptionId()).getSimOperator();
			boolean data = info.getSubscriptionId() == dataId;
			// Slots other than 0 and 1 are ignored. If two subscriptions report the same slot, the
			// later one wins.
			if (info.getSimSlotIndex() == 0) {
				iNumeric1 = numeric;
				dataConnected1 = data;
			} else if (info.getSimSlotIndex() == 1) {
				iNumeric2 = numeric;
				dataConnected2 = data;
			}
		}
	}

	public boolean isDualSim() {
		return iNumeric1 != null && iNumeric2 != null;
	}

	/**
	 * The first SIM's code, or the second's when the first slot reports none.
	 */
	public String getINumeric() {
		return iNumeric1 != null && iNumeric1.length() > 0 ? iNumeric1 : iNumeric2;
	}

	public String getINumeric1() {
		return iNumeric1;
	}

	public String getINumeric2() {
		return iNumeric2;
	}

	public boolean isDataConnected1() {
		return dataConnected1;
	}

	public boolean isDataConnected2() {
		return dataConnected2;
	}
}
