/*
 * Turns the UC SDK login result into the game's login payload through one lazily created shared
 * listener. On code 0 it puts the UC sid as {"sid":...} under channelExtData, together with the
 * app and channel ids. It then Base64-encodes that JSON, stores it as the session, shows the float
 * button and reports code 0. Failures report code 1, except that a non-zero code is not reported
 * once a login has already succeeded.
 */
package com.melleria.xsdk;

import android.util.Base64;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class onFinishLoginlsnrUC implements
		UCCallbackListener<String> {
	private static onFinishLoginlsnrUC _instance =null;
	public static onFinishLoginlsnrUC getInstance(){
		if(_instance==null){
			_instance=new onFinishLoginlsnrUC();
		}
		return _instance;
	}
	
	@Override
	public void callback(int code, String msg) {
		try {
			if (xsdkMain.isDebug()) {
				Log.w(LogTag.LOGINCALLBACK.toString(),
						"callback login result, code=" + code + ", msg="
								+ msg);
			}
			JSONObject accountInfoJson = new JSONObject();
			if (code == 0) {
				try {
					accountInfoJson.put("sid", UCGameSDK.defaultSDK().getSid());
					JSONObject rtn = new JSONObject();
					rtn.put("appId", xsdkMain.getAppId());
					rtn.put("channelId", xsdkMain.getChannelId());
					rtn.put("channelConfigId", xsdkMain.getChannelConfigId());
					rtn.put("channelExtData", accountInfoJson.toString());
					String rtnstr = rtn.toString();
					if (xsdkMain.isDebug()) {
						Log.w(LogTag.LOGINCALLBACK.toString(),
								rtnstr);
					}
					String rtnstr64 = Base64.encodeToString(rtnstr.getBytes(),
							Base64.NO_WRAP);
					// Unlike the Xiaomi listener, the login flag and session are set here before
					// the game is notified.
					xsdkMain.setLogined(true);
					xsdkMain.set_sessionId(rtnstr64);
					if (xsdkMain.isDebug()) {
						Log.w(LogTag.LOGINCALLBACK.toString(), "UC channel login OK, sid is "
										+ accountInfoJson.toString());
						Log.w(LogTag.LOGINCALLBACK.toString(), "login call back begin...");
					}
					// The float button is shown at (100, 0) before the game receives the login
					// result.
					xsdkUC.showFloatButton(100,0,true);
					xsdkMainCallBack.onFinishLoginCallback(0,rtnstr64);
				} catch (JSONException e) {
					e.printStackTrace();
					xsdkMainCallBack.onFinishLoginCallback(1, e.getMessage());
					Log.w(LogTag.LOGINCALLBACK.toString(), e.getMessage());
				}
			}else{
				// Example: the user is already logged in and a later callback brings a non-zero
				// code; nothing is reported, and isLoginCalling keeps its value.
				if(xsdkMain.isLogined() == false){
					xsdkMainCallBack.onFinishLoginCallback(1, msg);
					Log.w(LogTag.LOGINCALLBACK.toString(), msg);
				}
			}
		} catch (Throwable e) {
			xsdkMainCallBack.onFinishLoginCallback(1, e.getMessage());
			Log.e(LogTag.INITCALLBACK.toString(), e.getMessage(), e);
		}
	}
}
