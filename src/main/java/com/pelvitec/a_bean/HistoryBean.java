package com.pelvitec.a_bean;

import java.util.LinkedList;

public class HistoryBean {
	private int IsSuccess;
	private LinkedList<HistoryResultBean> Result;
	public int getIsSuccess() {
		return IsSuccess;
	}
	public LinkedList<HistoryResultBean> getResult() {
		return Result;
	}
}
