/*
 * Read-mostly record of the logged-in user: account, student, school, teacher and video account
 * fields, all strings. Only list has a setter, so it is the one value a caller can replace after
 * the object is filled; being Serializable, the whole user can be passed between screens.
 */
package com.tallevo.banbantong.bean;

import java.io.Serializable;

/**
 * The logged-in user as the login answer gives it; list holds the cameraList JSON text.
 */
public class SchoolUserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String returnCode;
	private String username;
	private String password;
	/**
	 * loginCode goes with username in later requests; SchoolSendMessageTask sends both with each
	 * chat message.
	 */
	private String loginCode;
	private String studentName;
	private String studentGrade;
	private String studentAvatar;
	private String schoolName;
	/**
	 * teacherId names the recipient when SchoolSendMessageTask sends a chat message.
	 */
	private String teacherId;
	private String teacherName;
	private String teacherAvatar;
	private String videoResult;
	private String videoUrl;
	private String videoName;
	private String videoPassword;
	/**
	 * list is kept as unparsed text, so a reader must parse it into cameras itself, and setList
	 * can replace it.
	 */
	private String list;

	public String getReturnCode() {
		return returnCode;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getLoginCode() {
		return loginCode;
	}

	public String getStudentName() {
		return studentName;
	}

	public String getStudentGrade() {
		return studentGrade;
	}

	public String getStudentAvatar() {
		return studentAvatar;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getTeacherAvatar() {
		return teacherAvatar;
	}

	public String getVideoResult() {
		return videoResult;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getVideoName() {
		return videoName;
	}

	public String getVideoPassword() {
		return videoPassword;
	}

	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}
}
