package com.pelvitec.a_bean;

public class NoAwaserBean {
	private int IsSuccess;
	private NoAwaserResultBean Result;
	public int getIsSuccess() {
		return IsSuccess;
	}
	public NoAwaserResultBean getResult() {
		return Result;
	}
}
