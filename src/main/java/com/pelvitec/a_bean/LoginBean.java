package com.pelvitec.a_bean;

public class LoginBean {
	private String LoginId;
	private String NickName;
	private String HeadImg;
	public String getLoginId() {
		return LoginId;
	}
	public String getNickName() {
		return NickName;
	}
	public String getHeadImg() {
		return HeadImg;
	}
}
