package com.pelvitec.a_bean;

public class YesAnswerDatailedBean {
     /**
      * Stored as given; the setter does not clamp to any range.
      */
     private int Percentum;

	public int getPercentum() {
		return Percentum;
	}

	public void setPercentum(int percentum) {
		Percentum = percentum;
	}
}
