package com.pelvitec.a_bean;

public class QeustBean {
     private int IsSuccess;
      /**
       * RecordCount is 0 until set, the same value as a reply that reports zero records.
       */
      private int RecordCount;
      public int getRecordCount() {
		return RecordCount;
	}

	public void setRecordCount(int recordCount) {
		RecordCount = recordCount;
	}

	private QeustResultBean Result;

	public int getIsSuccess() {
		return IsSuccess;
	}

	public void setIsSuccess(int isSuccess) {
		IsSuccess = isSuccess;
	}

	public QeustResultBean getResult() {
		return Result;
	}

	public void setResult(QeustResultBean result) {
		Result = result;
	}
   
}
