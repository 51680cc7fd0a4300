package com.pelvitec.a_bean;

import java.util.ArrayList;

// PK进行中列表项
public class PkIngItemBean {
	private String PkId;
	private String StartTime;
	/**
	 * QuestionId is a String here but an int in QeustResultBean, so convert when matching
	 * questions across beans.
	 */
	private String QuestionId;
	private String QuestionTitle;
	private String ContactsName;
	private String ChallengerName;
	private String IsFirst;
	private ArrayList<PkIngOptionBean> Option;
	/**
	 * FirstUser and LastUser are null until set.
	 */
	private PkIngUserBean FirstUser;
	private PkIngUserBean LastUser;
	
	/**
	 * IsSelect and SelectId are held as Strings and stay null until set.
	 */
	private String IsSelect;
	private String SelectId;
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
	public String getContactsName() {
		return ContactsName;
	}
	public void setContactsName(String contactsName) {
		ContactsName = contactsName;
	}
	public String getChallengerName() {
		return ChallengerName;
	}
	public void setChallengerName(String challengerName) {
		ChallengerName = challengerName;
	}
	public String getIsFirst() {
		return IsFirst;
	}
	public void setIsFirst(String isFirst) {
		IsFirst = isFirst;
	}
	public PkIngUserBean getFirstUser() {
		return FirstUser;
	}
	public void setFirstUser(PkIngUserBean firstUser) {
		FirstUser = firstUser;
	}
	public PkIngUserBean getLastUser() {
		return LastUser;
	}
	public void setLastUser(PkIngUserBean lastUser) {
		LastUser = lastUser;
	}
	/**
	 * Returns the stored list itself, so callers that edit it change this item.
	 */
	public ArrayList<PkIngOptionBean> getOption() {
		return Option;
	}
	public void setOption(ArrayList<PkIngOptionBean> option) {
		Option = option;
	}
	public String getIsSelect() {
		return IsSelect;
	}
	public void setIsSelect(String isSelect) {
		IsSelect = isSelect;
	}
	public String getSelectId() {
		return SelectId;
	}
	public void setSelectId(String selectId) {
		SelectId = selectId;
	}
	
	
}
