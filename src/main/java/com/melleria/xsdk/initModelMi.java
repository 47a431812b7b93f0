package com.melleria.xsdk;

/**
 * Xiaomi channel init settings, mapped by Gson from the "channelConfig" JSON.
 */
public class initModelMi {
	private String appId;
	private String appKey;

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}
}
