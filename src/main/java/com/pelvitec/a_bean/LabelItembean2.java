package com.pelvitec.a_bean;

public class LabelItembean2 {
	private String Id;
	private String Name;
	private String IsSame;
	public String getId() {
		return Id;
	}
	public String getName() {
		return Name;
	}
	public String getIsSame() {
		return IsSame;
	}
}
