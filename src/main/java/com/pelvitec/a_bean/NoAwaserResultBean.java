package com.pelvitec.a_bean;

import java.util.LinkedList;

public class NoAwaserResultBean {
	private NoAwaserchpBean Champion;
    private NoAwasercltBean Completeness;
    /**
     * List is null until set, so a missing list and an empty list are separate states callers must
     * handle.
     */
    private LinkedList<NoAwaserListBean> List;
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
	public LinkedList<NoAwaserListBean> getList() {
		return List;
	}
	public void setList(LinkedList<NoAwaserListBean> list) {
		List = list;
	}
}
