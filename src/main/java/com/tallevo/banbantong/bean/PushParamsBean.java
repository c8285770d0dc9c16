/*
 * Plain holder of the five strings that describe this device's push registration, each with a
 * getter and a setter; it has no logic, so each field stays null until a caller sets it.
 */
package com.tallevo.banbantong.bean;

/**
 * The push service's identifiers of this device.
 */
public class PushParamsBean {

	/**
	 * username repeats PushInfosBean's own username field; nothing links the two, so a caller
	 * filling both objects must set both.
	 */
	private String username;
	private String appid;
	private String channel_id;
	private String user_id;
	private String os;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}
}
