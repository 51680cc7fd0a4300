package com.pelvitec.a_bean;

import java.util.LinkedList;

public class QeustResultBean {
	private String Title;
	private int QuestionId;
	/**
	 * The getter returns this same list, so caller edits change the bean.
	 */
	private LinkedList<QeustOptionBean> Option;
	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public int getQuestionId() {
		return QuestionId;
	}

	public void setQuestionId(int questionId) {
		QuestionId = questionId;
	}

	public LinkedList<QeustOptionBean> getOption() {
		return Option;
	}

	public void setOption(LinkedList<QeustOptionBean> option) {
		Option = option;
	}
}
