/*
 * Sets up the SDK through one shared instance: getInstance creates it lazily, and init takes a
 * non-null Context, then configures logging, network connectivity, logcat capture and the crash
 * handler, in that order.
 */
package com.zaldenex.core;

import android.content.Context;

import com.zaldenex.core.utils.CrashHandler;
import com.zaldenex.core.utils.LogcatHelper;
import com.zaldenex.core.utils.XSJLogUtil;
import com.zaldenex.core.utils.XSJNetworkHelper;

/**
 * 
 * 核心信息处理控制类
 * 
 * 
 */
public class XSJSdkCore {
	private XSJSdkCore() {
	}

	private static XSJSdkCore instance = null;

	public static XSJSdkCore getInstance() {
		// The second check inside the lock means two threads that both pass the first check still
		// create only one instance.
		if (instance == null) {
			synchronized (XSJSdkCore.class) {
				if (instance == null) {
					instance = new XSJSdkCore();
				}
			}
		}

		return instance;
	};

	public void init(Context context, boolean debugModel) {
		if (context == null) {
			throw new IllegalArgumentException("invalid init() params.");
		}
		// This is set before the first log call below, so debugModel governs that call too.
		XSJLogUtil.LOG_ENABLE = debugModel;
		XSJNetworkHelper.initConnectivityOnce(context);

		XSJLogUtil.i("XSJSdkCore init ...", true);

		LogcatHelper.getInstance(context).start();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(context);
	};
}
