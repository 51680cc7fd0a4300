package com.pelvitec.a_bean;

public class HistoryDatailedBean {
	private String Name;
	/**
	 * Scale is stored as given; the setter enforces no range.
	 */
	private int Scale;
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getScale() {
		return Scale;
	}
	public void setScale(int scale) {
		Scale = scale;
	}
	
}
