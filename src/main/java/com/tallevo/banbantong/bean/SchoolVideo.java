/*
 * One camera record carrying the three video account strings used to play it, with the same names
 * as SchoolUserBean's video fields. Being Serializable, it can be handed to another screen.
 */
package com.tallevo.banbantong.bean;

import java.io.Serializable;

/**
 * One camera of the login's cameraList with the video platform account it plays through.
 */
public class SchoolVideo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cameraId;
	private String cameraName;
	private String videoUrl;
	private String videoName;
	private String videoPassword;

	public String getCameraId() {
		return cameraId;
	}

	public String getCameraName() {
		return cameraName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	/**
	 * Only the three video fields have setters, so a caller can copy an account onto a camera;
	 * cameraId and cameraName stay as they were filled.
	 */
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoPassword() {
		return videoPassword;
	}

	public void setVideoPassword(String videoPassword) {
		this.videoPassword = videoPassword;
	}
}
