package com.pelvitec.a_bean;

/**
 * Shared by EvaluateResultBean, NoAwaserResultBean and YesAnswerResultBean, so a field change here
 * affects all three.
 */
public class NoAwaserchpBean {
	private int Champion;
	private int MaybeChampion;
	private int Fight;
	private int MaybeFight;
	public int getChampion() {
		return Champion;
	}
	public void setChampion(int champion) {
		Champion = champion;
	}
	public int getMaybeChampion() {
		return MaybeChampion;
	}
	public void setMaybeChampion(int maybeChampion) {
		MaybeChampion = maybeChampion;
	}
	public int getFight() {
		return Fight;
	}
	public void setFight(int fight) {
		Fight = fight;
	}
	public int getMaybeFight() {
		return MaybeFight;
	}
	public void setMaybeFight(int maybeFight) {
		MaybeFight = maybeFight;
	}
	
}
