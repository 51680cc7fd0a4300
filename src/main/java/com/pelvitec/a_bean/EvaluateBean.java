package com.pelvitec.a_bean;

/**
 * IsSuccess is an int here, while RegiestBean keeps its IsSuccess as a String.
 */
public class EvaluateBean {
	  private int IsSuccess;
	  /**
	   * Result stays null until set, so check it before reading Champion or Completeness.
	   */
	  private EvaluateResultBean Result;
	public int getIsSuccess() {
		return IsSuccess;
	}
	public void setIsSuccess(int isSuccess) {
		IsSuccess = isSuccess;
	}
	public EvaluateResultBean getResult() {
		return Result;
	}
	public void setResult(EvaluateResultBean result) {
		Result = result;
	}
	  
}
