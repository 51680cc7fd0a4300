package com.pelvitec.a_bean;

public class LoginResultBean {
	private String IsSuccess;
	private String Message;
	private LoginBean Result;
	public String getIsSuccess() {
		return IsSuccess;
	}
	public String getMessage() {
		return Message;
	}
	public LoginBean getResult() {
		return Result;
	}
}
