package com.pelvitec.a_bean;

public class LabelItembean {
	private String Id;
	private String Name;
	public String getId() {
		return Id;
	}
	public String getName() {
		return Name;
	}
}
