package com.pelvitec.a_bean;

public class UserBean {
	private String HeadImg;
	private String NickName;
	private String LoginId;
	private String Cookies;
	private String Sign;
	private String Token;
	public String getHeadImg() {
		return HeadImg;
	}
	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getLoginId() {
		return LoginId;
	}
	public void setLoginId(String loginId) {
		LoginId = loginId;
	}
	public String getCookies() {
		return Cookies;
	}
	public void setCookies(String cookies) {
		Cookies = cookies;
	}
	public String getSign() {
		return Sign;
	}
	public void setSign(String sign) {
		Sign = sign;
	}
	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		Token = token;
	}
}
