package com.pelvitec.a_bean;

public class PkIngUserBean {
	private String NickName;
	private String HeadImg;
	private String IsSelect;
	public String getNickName() {
		return NickName;
	}
	public String getHeadImg() {
		return HeadImg;
	}
	public String getIsSelect() {
		return IsSelect;
	}
}
