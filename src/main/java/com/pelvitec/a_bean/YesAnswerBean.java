package com.pelvitec.a_bean;

public class YesAnswerBean {
	private int IsSuccess;
	private YesAnswerResultBean Result;
	public int getIsSuccess() {
		return IsSuccess;
	}
	public YesAnswerResultBean getResult() {
		return Result;
	}
}
