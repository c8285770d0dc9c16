package com.tallevo.banbantong.utils;

import java.util.regex.Pattern;

/**
 * Checks of what the user types.
 */
public class RegExpValidator {

	/** An account is the parent's mobile number: 11 digits starting with 1. */
	private static final Pattern ACCOUNT = Pattern.compile("^1\\d{10}$");

	public static boolean isAccount(String str) {
		// Null is rejected. matches() needs the whole string to fit, so spaces or a twelfth digit
		// fail.
		return str != null && ACCOUNT.matcher(str).matches();
	}
}
