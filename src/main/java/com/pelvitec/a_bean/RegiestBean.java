package com.pelvitec.a_bean;

public class RegiestBean {
       private String Message;
       /**
        * IsSuccess is a String here, unlike the int IsSuccess in EvaluateBean and QeustBean, so
        * checks compare text.
        */
       private String IsSuccess;
       private String NickName;
       private String LoginId;
       /**
        * Every field is a String and null until set.
        */
       private String Estimate;
       private String HeadImg;
		public String getMessage() {
			return Message;
		}
		public void setMessage(String message) {
			Message = message;
		}
		public String getIsSuccess() {
			return IsSuccess;
		}
		public void setIsSuccess(String isSuccess) {
			IsSuccess = isSuccess;
		}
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
		public String getEstimate() {
			return Estimate;
		}
		public void setEstimate(String estimate) {
			Estimate = estimate;
		}
}
