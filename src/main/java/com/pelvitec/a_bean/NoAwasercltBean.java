package com.pelvitec.a_bean;

public class NoAwasercltBean {
	/**
	 * Both counts are stored as given; nothing ties HasDone to UnDone.
	 */
	private int HasDone;
	private int UnDone;
	public int getHasDone() {
		return HasDone;
	}
	public void setHasDone(int hasDone) {
		HasDone = hasDone;
	}
	public int getUnDone() {
		return UnDone;
	}
	public void setUnDone(int unDone) {
		UnDone = unDone;
	}
}
