package com.pelvitec.a_bean;

import java.util.ArrayList;

public class LabelResultBean {
	private String IsSuccess;
	private ArrayList<LabelListBean> Result;
	public String getIsSuccess() {
		return IsSuccess;
	}
	public ArrayList<LabelListBean> getResult() {
		return Result;
	}
}
