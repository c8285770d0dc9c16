package com.tallevo.banbantong.bean;

/**
 * The push binding sent to the school server with the user's login.
 */
public class PushInfosBean {

	private String username;
	private String loginCode;
	/**
	 * params repeats username, and nothing here keeps the two equal.
	 */
	private PushParamsBean params;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLoginCode() {
		return loginCode;
	}

	public void setLoginCode(String loginCode) {
		this.loginCode = loginCode;
	}

	public PushParamsBean getParams() {
		return params;
	}

	public void setParams(PushParamsBean params) {
		this.params = params;
	}
}
