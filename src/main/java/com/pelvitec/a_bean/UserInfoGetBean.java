package com.pelvitec.a_bean;

import java.util.ArrayList;

public class UserInfoGetBean {
	private String IsSuccess;
	private ArrayList<UserInfoBean> Result;
	public String getIsSuccess() {
		return IsSuccess;
	}
	public ArrayList<UserInfoBean> getResult() {
		return Result;
	}
}
