package com.pelvitec.a_bean;

public class PkIngOptionBean {
	private String OptionId;
	private String Name;
	public String getOptionId() {
		return OptionId;
	}
	public String getName() {
		return Name;
	}
}
