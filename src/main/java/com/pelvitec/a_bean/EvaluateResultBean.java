package com.pelvitec.a_bean;

/**
 * Holds the same two summary types that NoAwaserResultBean and YesAnswerResultBean carry, but no
 * list.
 */
public class EvaluateResultBean {
	private NoAwaserchpBean Champion;
	private NoAwasercltBean Completeness;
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
}
