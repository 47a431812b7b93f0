/*
 * Supported channels; the channelId string passed to initSDK must match a constant name exactly.
 */
package com.melleria.xsdk;

public enum xsdkChannelId {
	game_9you, xiaomi
}
