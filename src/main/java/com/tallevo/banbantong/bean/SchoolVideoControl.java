package com.tallevo.banbantong.bean;

/**
 * One window of today's video opening hours, "yyyy-MM-dd HH:mm:ss".
 */
public class SchoolVideoControl {

	/**
	 * Plain text here; parse both with that pattern before comparing.
	 */
	private String openTime;
	private String closeTime;

	public String getOpenTime() {
		return openTime;
	}

	public String getCloseTime() {
		return closeTime;
	}
}
