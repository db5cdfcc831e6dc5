/*
 * Debounces taps with one static timestamp shared by every caller.
 */
package com.am.tutu.utils;

/**
 * 防止按钮被连续点击
 */
public class ClickUtil {
	private static long lastClickTime;

	/**
	 * 距上次点击不到半秒时返回true
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		boolean fast = time - lastClickTime < 500;
		// Stored even when the tap is rejected, so taps at 0, 400 and 800 ms after a pause give
		// false, true, true.
		lastClickTime = time;
		return fast;
	}
}
