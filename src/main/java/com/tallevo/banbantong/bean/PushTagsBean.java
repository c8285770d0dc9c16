package com.tallevo.banbantong.bean;

/**
 * One push tag the school server gives the user.
 */
public class PushTagsBean {

	/**
	 * With no setter, only reflection fills this field.
	 */
	private String tag;

	public String getTag() {
		return tag;
	}
}
