/*
 * Rounded conversions between pixels and dip; adding 0.5 before the int cast rounds positive
 * values to the nearest whole number.
 */
package com.pelvitec.utils;

import com.pelvitec.app.MyApplication;

public class SizeUtils {
	/**
	 * Pixels to dip with the screen density MyApplication read at start.
	 */
	public static int px2dip(int px) {
		return (int) (px / MyApplication.density + 0.5f);
	}

	public static int dip2px(int dip, float scale) {
		return (int) (dip * scale + 0.5f);
	}
}
