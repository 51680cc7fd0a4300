package com.pelvitec.a_bean;

import java.util.LinkedList;

public class YesAnswerListBean {

	/**
	 * HasComment is an int while IsFirst is a String, matching the types in NoAwaserListBean.
	 */
	private int HasComment;
	private String Name;
	private String IsFirst;
	private String HeadImg;
	private LinkedList<YesAnswerDatailedBean> Detailed;
	/**
	 * Returns the stored list itself; callers' edits change this bean.
	 */
	public LinkedList<YesAnswerDatailedBean> getDetailed() {
		return Detailed;
	}
	public void setDetailed(LinkedList<YesAnswerDatailedBean> detailed) {
		Detailed = detailed;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getHeadImg() {
		return HeadImg;
	}
	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}
	public int getHasComment() {
		return HasComment;
	}
	public void setHasComment(int hasComment) {
		HasComment = hasComment;
	}
	public String getIsFirst() {
		return IsFirst;
	}
	public void setIsFirst(String isFirst) {
		IsFirst = isFirst;
	}
}
