/*
 * Keys other than latestVersion and url are ignored by Gson, and missing ones leave their field
 * null.
 */
package com.melleria.xsdk.update;

import com.google.gson.Gson;

/**
 * 更新服务器返回的版本信息
 */
public class xsdkUpdateInfo {
	private String latestVersion;
	private String url;

	/**
	 * Per Gson, a null json returns null and malformed JSON throws JsonSyntaxException.
	 */
	public static xsdkUpdateInfo parseFrom(String json) {
		return new Gson().fromJson(json, xsdkUpdateInfo.class);
	}

	public String getLatestVersion() {
		return latestVersion;
	}

	public String getUrl() {
		return url;
	}
}
