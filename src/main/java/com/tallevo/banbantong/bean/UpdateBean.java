package com.tallevo.banbantong.bean;

import java.io.Serializable;

/**
 * The version service's answer: the newest versionCode, the lowest minCode still allowed and where to download.
 */
public class UpdateBean implements Serializable {

	/**
	 * Must stay Serializable: BaseActivity reads it back with getSerializableExtra("bean").
	 */
	private static final long serialVersionUID = 1L;

	private int versionCode;
	private int minCode;
	private String versionName;
	private String url;

	public int getVersionCode() {
		return versionCode;
	}

	public int getMinCode() {
		return minCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUrl() {
		return url;
	}
}
