package com.zaldenex.core.utils;

import android.util.Log;

/**
 * 运行环境配置
 */
public class ConfigUtil {
	/**
	 * Whether the environment asks for debug lines: the log level set for DataLogger's tag
	 * ("setprop log.tag.DemoData DEBUG").
	 */
	public static boolean isEnvDebug() {
		return Log.isLoggable("DemoData", Log.DEBUG);
	}
}
