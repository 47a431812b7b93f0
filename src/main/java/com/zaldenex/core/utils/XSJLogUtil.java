/*
 * Every output method checks the public LOG_ENABLE flag, false at start, so nothing reaches logcat
 * until it is set.
 */
package com.zaldenex.core.utils;

import android.util.Log;

/**
 * SDK日志工具，LOG_ENABLE关闭时不输出
 */
public class XSJLogUtil {
	public static boolean LOG_ENABLE = false;
	private static final String TAG = "XSJSdk";

	public static void d(String msg) {
		if (LOG_ENABLE) {
			Log.d(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (LOG_ENABLE) {
			Log.i(TAG, msg);
		}
	}

	/**
	 * Logs only when both show and LOG_ENABLE are true.
	 */
	public static void i(String msg, boolean show) {
		if (show) {
			i(msg);
		}
	}

	public static void e(String msg) {
		if (LOG_ENABLE) {
			Log.e(TAG, msg);
		}
	}
}
