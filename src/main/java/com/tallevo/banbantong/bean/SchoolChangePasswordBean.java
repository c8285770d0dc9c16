/*
 * Mutable holder of a password change request: the account name, the current and the new password,
 * and a loginCode. It has only setters and getters, with no check that any field is set or that
 * the new password differs from the old.
 */
package com.tallevo.banbantong.bean;

/**
 * A password change request.
 */
public class SchoolChangePasswordBean {

	private String username;
	private String oldPassword;
	private String newPassword;
	private String loginCode;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getLoginCode() {
		return loginCode;
	}

	public void setLoginCode(String loginCode) {
		this.loginCode = loginCode;
	}
}
