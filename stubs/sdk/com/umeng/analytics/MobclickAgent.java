package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK, which cannot be had here: the app reports each screen's resume
 * and pause, and this only counts the screens that are showing.
 */
public class MobclickAgent {
	private static int resumed;

	public static void onResume(Context context) {
		resumed++;
	}

	public static void onPause(Context context) {
		resumed--;
	}
}
