package com.pelvitec.a_bean;

import java.util.ArrayList;

public class LabelListBean2 {
	private String Title;
	private ArrayList<LabelItembean2> Option;
	public String getTitle() {
		return Title;
	}
	public ArrayList<LabelItembean2> getOption() {
		return Option;
	}
}
