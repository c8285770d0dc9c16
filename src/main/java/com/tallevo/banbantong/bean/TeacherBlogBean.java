/*
 * Mutable holder for one teacher post: who sent it, their avatar, when it was sent, the text and
 * up to three picture values, all strings set and read through plain accessors with no validation.
 */
package com.tallevo.banbantong.bean;

public class TeacherBlogBean {
	//发送微博的老师名字
	private String teacherName;
	//发送微博的老师头像
	private String teacherAcatr;
	//发送微博的发布时间
	private String weiboTime;
	//发送微博的内容
	private String weiboContent;
	//发送微博的图片一
	private String weiboPicOne;
	//发送微博的图片二
	private String weiboPicTwo;
	//发送微博的图片三 
	private String weiboPicThree;
	
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	/**
	 * The avatar accessors read and write the teacherAcatr field, so bean tools that go by
	 * accessor names see this property as teacherAvatar.
	 */
	public String getTeacherAvatar() {
		return teacherAcatr;
	}
	public void setTeacherAvatar(String teacherAcatr) {
		this.teacherAcatr = teacherAcatr;
	}
	public String getWeiboTime() {
		return weiboTime;
	}
	public void setWeiboTime(String weiboTime) {
		this.weiboTime = weiboTime;
	}
	public String getWeiboContent() {
		return weiboContent;
	}
	public void setWeiboContent(String weiboContent) {
		this.weiboContent = weiboContent;
	}
	public String getWeiboPicOne() {
		return weiboPicOne;
	}
	public void setWeiboPicOne(String weiboPicOne) {
		this.weiboPicOne = weiboPicOne;
	}
	public String getWeiboPicTwo() {
		return weiboPicTwo;
	}
	public void setWeiboPicTwo(String weiboPicTwo) {
		this.weiboPicTwo = weiboPicTwo;
	}
	public String getWeiboPicThree() {
		return weiboPicThree;
	}
	public void setWeiboPicThree(String weiboPicThree) {
		this.weiboPicThree = weiboPicThree;
	}
	
	@Override
	public String toString() {
		// The label printed here is the field name teacherAcatr, not the accessor-derived name
		// teacherAvatar, so log text and property name differ.
		return "TeacherBlogBean [teacherName=" + teacherName
				+ ", teacherAcatr=" + teacherAcatr + ", weiboTime=" + weiboTime
				+ ", weiboContent=" + weiboContent + ", weiboPicOne="
				+ weiboPicOne + ", weiboPicTwo=" + weiboPicTwo
				+ ", weiboPicThree=" + weiboPicThree + "]";
	}
	
	
	

}
