/*
 * A new Gson is built on each call, so calls share no state.
 */
package com.zaldenex.core.json;

import com.google.gson.Gson;

/**
 * JSON转对象
 */
public class XSJJsonReader {
	public <T> T fromJson(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
