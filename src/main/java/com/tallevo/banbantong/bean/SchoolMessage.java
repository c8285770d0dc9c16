/*
 * Holds one notice's title, body and issue time as plain strings with getters and setters; being
 * Serializable, it can travel in an Intent or Bundle.
 */
package com.tallevo.banbantong.bean;

import java.io.Serializable;

/**
 * One notice; issueTime is shown as the server gives it.
 */
public class SchoolMessage implements Serializable {

	/**
	 * The fixed serialVersionUID keeps a serialized notice readable after edits that leave the
	 * field set compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String body;
	private String issueTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getIssueTime() {
		return issueTime;
	}

	public void setIssueTime(String issueTime) {
		this.issueTime = issueTime;
	}
}
