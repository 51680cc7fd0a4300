package com.pelvitec.a_bean;

public class QeustOptionBean {
	private int Id;
	private String Name;
	public int getId() {
		return Id;
	}
	public String getName() {
		return Name;
	}
}
