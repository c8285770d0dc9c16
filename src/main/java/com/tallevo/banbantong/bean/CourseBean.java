package com.tallevo.banbantong.bean;

/**
 * One timetable cell; color is "#RRGGBB", serialNumber its place in the grid.
 */
public class CourseBean {

	private String course;
	private String color;
	/**
	 * With no setters or constructor, only reflection, such as a JSON parser, fills these.
	 */
	private int serialNumber;

	public String getCourse() {
		return course;
	}

	public String getColor() {
		return color;
	}

	public int getSerialNumber() {
		return serialNumber;
	}
}
