package com.pelvitec.a_bean;

import java.util.ArrayList;

public class PkResultListBean {
	private ArrayList<PkResultItemBean> Result;
	public ArrayList<PkResultItemBean> getResult() {
		return Result;
	}
}
