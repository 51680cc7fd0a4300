package com.pelvitec.a_bean;

import java.util.LinkedList;

public class YesAnswerResultBean {
	private NoAwaserchpBean Champion;
	private NoAwasercltBean Completeness;
	/**
	 * Same shape as NoAwaserResultBean except its list holds YesAnswerListBean entries; null until
	 * set.
	 */
	private LinkedList<YesAnswerListBean> List;
	public NoAwaserchpBean getChampion() {
		return Champion;
	}
	public void setChampion(NoAwaserchpBean champion) {
		Champion = champion;
	}
	public NoAwasercltBean getCompleteness() {
		return Completeness;
	}
	public void setCompleteness(NoAwasercltBean completeness) {
		Completeness = completeness;
	}
	public LinkedList<YesAnswerListBean> getList() {
		return List;
	}
	public void setList(LinkedList<YesAnswerListBean> list) {
		List = list;
	}
	
}
