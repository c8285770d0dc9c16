/*
 * Mutable holder for one food record: an id, a type, a content text and a date, all kept as plain
 * strings with public getters and setters and no checks, so any field may be null or empty.
 */
package com.tallevo.banbantong.bean;

public class SchoolFood {
	
	private String id;
	private String food_type;
	private String food_content;
	private String food_date;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFood_type() {
		return food_type;
	}

	public void setFood_type(String food_type) {
		this.food_type = food_type;
	}

	public String getFood_content() {
		return food_content;
	}

	public void setFood_content(String food_content) {
		this.food_content = food_content;
	}

	public String getFood_date() {
		return food_date;
	}

	public void setFood_date(String food_date) {
		this.food_date = food_date;
	}

	@Override
	public String toString() {
		return "SchoolFood [id=" + id + ", food_type=" + food_type
				+ ", food_content=" + food_content + ", food_date=" + food_date
				+ "]";
	}
}
