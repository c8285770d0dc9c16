package com.tallevo.banbantong.bean;

/**
 * One chat message; type "1" is sent by the parent, "2" by the teacher.
 */
public class SchoolChatBean {

	/**
	 * After sending, the same object goes back to the handler as message.obj.
	 */
	private String message;
	private String informationTime;
	/**
	 * Kept as text, since the chat request sends it unchanged as "type".
	 */
	private String type;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getInformationTime() {
		return informationTime;
	}

	public void setInformationTime(String informationTime) {
		this.informationTime = informationTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
