package com.pelvitec.a_bean;

import java.util.ArrayList;

public class LabelListBean {
	private String Title;
	private ArrayList<LabelItembean> Option;
	public String getTitle() {
		return Title;
	}
	public ArrayList<LabelItembean> getOption() {
		return Option;
	}
}
