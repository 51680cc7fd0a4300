package com.pelvitec.a_bean;

public class NoAwaserListBean {
	private String UserName;
	private String Contacts;
	private String IsFirst;
	private String HeadImg;
	/**
	 * HasComment is an int, whereas IsFirst is kept as a String; compare each using its own type.
	 */
	private int HasComment;
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getContacts() {
		return Contacts;
	}
	public void setContacts(String contacts) {
		Contacts = contacts;
	}
	public String getIsFirst() {
		return IsFirst;
	}
	public void setIsFirst(String isFirst) {
		IsFirst = isFirst;
	}
	public String getHeadImg() {
		return HeadImg;
	}
	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}
	public int getHasComment() {
		return HasComment;
	}
	public void setHasComment(int hasComment) {
		HasComment = hasComment;
	}
}
