package com.tallevo.banbantong.bean;

/**
 * One school of the routing answer; schoolIp is the base URL of its server.
 */
public class SchoolAddressBean {

	/**
	 * Read-only: with no setters, these come only through reflection.
	 */
	private String schoolId;
	private String schoolName;
	private String schoolIp;

	public String getSchoolId() {
		return schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getSchoolIp() {
		return schoolIp;
	}
}
