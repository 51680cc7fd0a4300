package com.pelvitec.a_bean;

import java.util.ArrayList;

public class PkIngListBean {
	private ArrayList<PkIngItemBean> Result;
	public ArrayList<PkIngItemBean> getResult() {
		return Result;
	}
}
