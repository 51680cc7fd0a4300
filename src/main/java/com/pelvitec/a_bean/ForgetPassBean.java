package com.pelvitec.a_bean;

public class ForgetPassBean {
	private String IsSuccess;
	private String Message;
	public String getIsSuccess() {
		return IsSuccess;
	}
	public String getMessage() {
		return Message;
	}
}
