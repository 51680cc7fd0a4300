package com.pelvitec.a_bean;

public class PkResultItemBean {
	private String PkId;
	private String StartTime;
	/**
	 * QuestionId is a String here, as in PkIngItemBean, but an int in QeustResultBean.
	 */
	private String QuestionId;
	private String QuestionTitle;
	/**
	 * Status and IsChallenger are Strings; compare them as text, not numbers.
	 */
	private String Status;
	private String IsChallenger;
	/**
	 * My and Other are separate PkResultUserBean instances and stay null until set.
	 */
	private PkResultUserBean My;
	private PkResultUserBean Other;
	public String getPkId() {
		return PkId;
	}
	public void setPkId(String pkId) {
		PkId = pkId;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getQuestionId() {
		return QuestionId;
	}
	public void setQuestionId(String questionId) {
		QuestionId = questionId;
	}
	public String getQuestionTitle() {
		return QuestionTitle;
	}
	public void setQuestionTitle(String questionTitle) {
		QuestionTitle = questionTitle;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public PkResultUserBean getMy() {
		return My;
	}
	public void setMy(PkResultUserBean my) {
		My = my;
	}
	public PkResultUserBean getOther() {
		return Other;
	}
	public void setOther(PkResultUserBean other) {
		Other = other;
	}
	public String getIsChallenger() {
		return IsChallenger;
	}
	public void setIsChallenger(String isChallenger) {
		IsChallenger = isChallenger;
	}
	

}
