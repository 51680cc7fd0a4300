package com.pelvitec.a_bean;

import java.util.ArrayList;

public class LabelResultBean2 {
	private String IsSuccess;
	private ArrayList<LabelListBean2> Result;
	public String getIsSuccess() {
		return IsSuccess;
	}
	public ArrayList<LabelListBean2> getResult() {
		return Result;
	}
}
