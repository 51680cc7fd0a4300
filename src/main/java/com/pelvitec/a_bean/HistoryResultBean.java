package com.pelvitec.a_bean;

import java.util.LinkedList;

public class HistoryResultBean {
	private int Sum;
	private int QuestionId;
	private LinkedList<HistoryDatailedBean> Detailed;
	private String Title;
	public int getSum() {
		return Sum;
	}
	public void setSum(int sum) {
		Sum = sum;
	}
	public int getQuestionId() {
		return QuestionId;
	}
	public void setQuestionId(int questionId) {
		QuestionId = questionId;
	}
	/**
	 * Returns the stored list itself, not a copy, so caller edits change this bean.
	 */
	public LinkedList<HistoryDatailedBean> getDetailed() {
		return Detailed;
	}
	public void setDetailed(LinkedList<HistoryDatailedBean> detailed) {
		Detailed = detailed;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	
}
