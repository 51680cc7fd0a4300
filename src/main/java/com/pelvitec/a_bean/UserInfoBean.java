package com.pelvitec.a_bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape;
 * adding, removing or retyping fields makes previously serialized instances fail to deserialize.
 */
public class UserInfoBean implements Serializable{
	private String Nickname;
	private String Sex;
	/**
	 * Brithday is a free String; no date format is enforced.
	 */
	private String Brithday;
	private String Personinfo;
	private String Vocation;
	private String Signature;
	private String Description;
	private String Residence;
	private String Headimg;

	/**
	 * Counts such as Fans and Treasure are kept as Strings; parse them before comparing
	 * numerically.
	 */
	private String Similarity;
	private String Treasure;
	private String Fans;
	private String IsFocus;
	public String getNickname() {
		return Nickname;
	}
	public void setNickname(String nickname) {
		Nickname = nickname;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getBrithday() {
		return Brithday;
	}
	public void setBrithday(String brithday) {
		Brithday = brithday;
	}
	public String getPersoninfo() {
		return Personinfo;
	}
	public void setPersoninfo(String personinfo) {
		Personinfo = personinfo;
	}
	public String getVocation() {
		return Vocation;
	}
	public void setVocation(String vocation) {
		Vocation = vocation;
	}
	public String getSignature() {
		return Signature;
	}
	public void setSignature(String signature) {
		Signature = signature;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getResidence() {
		return Residence;
	}
	public void setResidence(String residence) {
		Residence = residence;
	}
	public String getHeadimg() {
		return Headimg;
	}
	public void setHeadimg(String headimg) {
		Headimg = headimg;
	}
	
	public String getSimilarity() {
		return Similarity;
	}
	public void setSimilarity(String similarity) {
		Similarity = similarity;
	}
	public String getTreasure() {
		return Treasure;
	}
	public void setTreasure(String treasure) {
		Treasure = treasure;
	}
	public String getFans() {
		return Fans;
	}
	public void setFans(String fans) {
		Fans = fans;
	}
	public String getIsFocus() {
		return IsFocus;
	}
	public void setIsFocus(String isFocus) {
		IsFocus = isFocus;
	}
	
}
