/*
 * Forwards game-role data to the UC SDK's submitExtendData under the key loginGameRole, but only
 * when the channel check passes and xsdkMain reports a completed login. Every other outcome,
 * including an exception from the SDK, is only logged.
 */
package com.melleria.xsdk;

import android.util.Log;

import cn.uc.gamesdk.UCGameSDK;

import org.json.JSONObject;

public class xsdkExt {
	public static void submitExtendData(JSONObject jsonExData) {
		if (xsdkMain.getChannelId() == "game_9you") {
			if (xsdkMain.isLogined()) {
				try {
					UCGameSDK.defaultSDK().submitExtendData("loginGameRole",jsonExData);
					Log.w("xsdk submitExtendData","submitExtendData success");
				} catch (Exception e) {
					Log.w("xsdk submitExtendData","submitExtendData fail,throw exception:" + e.getMessage());
				} 		
			}else{
				Log.w("xsdk submitExtendData","user not login");
			}
		}else{
			Log.w("xsdk submitExtendData","channel is not match");
		}
	}
}
