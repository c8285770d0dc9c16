/*
 * Read-only record of one grade entry; every field, the score included, is a string, so any
 * numeric sorting or arithmetic needs parsing first.
 */
package com.tallevo.banbantong.bean;

/**
 * One grade entry.
 */
public class Score {

	private String title;
	private String date;
	private String teacher;
	private String descriptor;
	private String score;
	private String remark;

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getTeacher() {
		return teacher;
	}

	public String getDescriptor() {
		return descriptor;
	}

	public String getScore() {
		return score;
	}

	public String getRemark() {
		return remark;
	}
}
