package com.pelvitec.a_bean;

public class PkResultUserBean {
    private String UserId;
    private String UserName;
    private String OptionId;
    private String SelectItem;
    /**
     * CheckStatus is kept as text; the setter accepts any value.
     */
    private String CheckStatus;
    /**
     * Money is a String, so any arithmetic needs the caller to parse it; it is null until set.
     */
    private String Money;
    
	public String getCheckStatus() {
		return CheckStatus;
	}
	public void setCheckStatus(String checkStatus) {
		CheckStatus = checkStatus;
	}
	public String getSelectItem() {
		return SelectItem;
	}
	public void setSelectItem(String selectItem) {
		SelectItem = selectItem;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getOptionId() {
		return OptionId;
	}
	public void setOptionId(String optionId) {
		OptionId = optionId;
	}
	public String getMoney() {
		return Money;
	}
	public void setMoney(String money) {
		Money = money;
	}

}
