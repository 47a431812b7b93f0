/*
 * Wraps XSJJsonWriter and XSJJsonReader so that failures never propagate: any exception yields
 * null, and its stack trace is printed only when XSJLogUtil.LOG_ENABLE is set.
 */
package com.zaldenex.core.utils;

import com.zaldenex.core.json.XSJJsonReader;
import com.zaldenex.core.json.XSJJsonWriter;

/**
 * JSON适配工具
 * 
 */
public class XSJJsonAdapter {

	public static String toJson(Object req) {
		String json = null;
		try {
			json = new XSJJsonWriter().toJson(req);
		} catch (Exception e) {
			if (XSJLogUtil.LOG_ENABLE) {
				e.printStackTrace();
			}
		}
		return json;
	}

	/**
	 * Returns Object rather than T, so callers must cast; a null result can mean the reader threw.
	 */
	public static <T> Object fromJson(String resp, Class<T> clazz) {
		Object o = null;
		try {
			o = new XSJJsonReader().fromJson(resp, clazz);
		} catch (Exception e) {
			if (XSJLogUtil.LOG_ENABLE) {
				e.printStackTrace();
			}
		}
		return o;
	}
}
