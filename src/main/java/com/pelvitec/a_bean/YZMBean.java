package com.pelvitec.a_bean;

public class YZMBean {
	private String IsSuccess;
	private String Message;
	private String Result;
	public String getIsSuccess() {
		return IsSuccess;
	}
	public String getMessage() {
		return Message;
	}
	public String getResult() {
		return Result;
	}
}
