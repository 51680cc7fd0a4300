/*
 * Small app-wide helpers: toasts shown on the application context, a mobile-number check, the
 * shared image loader with one cached display-option set, and conversions between millisecond
 * counts and clock or date text.
 */
package com.pelvitec.utils;

import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvitec.app.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class SUtils {
	/**
	 * One options object shared by every caller of options(); images are cached both in memory and
	 * on disk.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public static void toast(String msg) {
		// Shown on the application context, so any screen can call it, provided
		// MyApplication.CONTEXT is already set.
		Toast.makeText(MyApplication.CONTEXT, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Mainland mobile numbers: 11 digits, 1 then 3 to 9, e.g. 13800138000.
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles.matches("1[3-9]\\d{9}");
	}

	public static ImageLoader imageLoader() {
		return ImageLoader.getInstance();
	}

	public static DisplayImageOptions options() {
		return options;
	}

	/**
	 * Milliseconds left to a clock text "HH:mm:ss", e.g. 3599000 gives "00:59:59".
	 */
	public static String TimeS2TimeH(long millis) {
		long s = millis / 1000;
		// Hours do not wrap at 24: 90000000 ms is 90000 s, which gives "25:00:00".
		return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" (local time) to epoch milliseconds as text; "0" when it does not parse.
	 */
	public static String TimeH2Times(String time) {
		try {
			// A new formatter is made on each call, and it parses in the device's default time
			// zone; parse(String) ignores any text after the seconds.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() + "";
		} catch (ParseException e) {
			e.printStackTrace();
			return "0";
		}
	}
}
