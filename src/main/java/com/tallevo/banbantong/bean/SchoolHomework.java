package com.tallevo.banbantong.bean;

import java.util.List;

/**
 * A day of homework (date and list) or one homework of that day (subjectName, title, contents).
 */
public class SchoolHomework {

	private String date;
	/**
	 * A day's items are this same class. In an item only subjectName, title and contents matter,
	 * and those have no setters.
	 */
	private List<SchoolHomework> list;
	private String subjectName;
	private String title;
	private String contents;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<SchoolHomework> getList() {
		return list;
	}

	public void setList(List<SchoolHomework> list) {
		this.list = list;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getTitle() {
		return title;
	}

	public String getContents() {
		return contents;
	}
}
