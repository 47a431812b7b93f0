/*
 * Gson's defaults leave null fields out of the output.
 */
package com.zaldenex.core.json;

import com.google.gson.Gson;

/**
 * 对象转JSON
 */
public class XSJJsonWriter {
	public String toJson(Object obj) {
		return new Gson().toJson(obj);
	}
}
