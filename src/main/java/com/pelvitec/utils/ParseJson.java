/*
 * Static helpers that turn a JSON string into one of five bean types, using a new Gson on each
 * call. Each method returns null when parsing throws, after printing the stack trace, so callers
 * must check the result for null.
 */
package com.pelvitec.utils;

import com.google.gson.Gson;
import com.pelvitec.a_bean.EvaluateBean;
import com.pelvitec.a_bean.HistoryBean;
import com.pelvitec.a_bean.NoAwaserBean;
import com.pelvitec.a_bean.QeustBean;
import com.pelvitec.a_bean.YesAnswerBean;

/** 
 * gson解析jason
 * 写这些接口时记得里面的变量名字要和json里面的键名一样
 */   public class ParseJson {
	public static QeustBean qeust(String json){
		QeustBean bean = null;
			// Catching Exception also covers Gson's JsonSyntaxException on malformed input; in
			// that case bean keeps its initial null.
			try {
				 bean = new Gson().fromJson(json, QeustBean.class);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		return bean;
	}
	
	public static NoAwaserBean noawaser(String json){
		NoAwaserBean bean = null;
			try {
				 bean = new Gson().fromJson(json, NoAwaserBean.class);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		return bean;
	}
	public static EvaluateBean evaluate(String json){
		EvaluateBean bean = null;
			try {
				 bean = new Gson().fromJson(json, EvaluateBean.class);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		return bean;
	}
	public static YesAnswerBean yesAns(String json){
		YesAnswerBean bean = null;
			try {
				 bean = new Gson().fromJson(json, YesAnswerBean.class);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		return bean;
	}
	public static HistoryBean history(String json){
		HistoryBean bean = null;
			try {
				 bean = new Gson().fromJson(json, HistoryBean.class);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		return bean;
	}
	
}
