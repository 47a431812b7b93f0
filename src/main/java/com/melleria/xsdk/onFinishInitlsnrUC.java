/*
 * Turns the UC SDK init result into xsdk state through one lazily created shared listener. Code 0
 * reports XYB_SECC_INITED and, if a Login arrived while init was running, starts the UC login. Any
 * other code reports XYB_SECC_FAIL. Both outcomes go through onFinishInitCallback, which marks
 * init finished and clears the init-in-progress flag.
 */
package com.melleria.xsdk;

import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;

public class onFinishInitlsnrUC implements  UCCallbackListener<String>{
	private static onFinishInitlsnrUC _instance=null;
	public static onFinishInitlsnrUC getInstance(){
		if(_instance==null){
			_instance=new onFinishInitlsnrUC();
		}
		return _instance;
	}
	@Override
	public void callback(int code,String msg){
		if(xsdkMain.isDebug()){
			Log.w(LogTag.INITCALLBACK.toString(),"UCGameSDK init result: code=" + code + ", msg=" + msg);
		}
		if(code == 0){
			if(xsdkMain.isDebug()){
				Log.w(LogTag.INITCALLBACK.toString(),"INIT SUCCESS");
			}
			xsdkMainCallBack.onFinishInitCallback(xsdkErrcodeMap.XYB_SECC_INITED, "INIT SUCCESS!");
			if (xsdkMain.isDebug()) {
				if (xsdkMain.isLoginCalling()) {
					Log.w(LogTag.INITCALLBACK.toString(),
							"loginCalling-true");
				} else {
					Log.w(LogTag.INITCALLBACK.toString(),
							"loginCalling-false");
				}
				if (xsdkMain.isIniting()) {
					Log.w(LogTag.INITCALLBACK.toString(),
							"isIniting-true");
				} else {
					Log.w(LogTag.INITCALLBACK.toString(),
							"isIniting-false");
				}
				if (xsdkMain.isInited()) {
					Log.w(LogTag.INITCALLBACK.toString(),
							"isInited-true");
				} else {
					Log.w(LogTag.INITCALLBACK.toString(),
							"isInited-false");
				}
				if (xsdkMain.isLogined()) {
					Log.w(LogTag.INITCALLBACK.toString(),
							"isLogined-true");
				} else {
					Log.w(LogTag.INITCALLBACK.toString(),
							"isLogined-false");
				}
			}
			// Picks up a login that xsdkMain.Login deferred while init was running; isLoginCalling
			// stays true until a login result is reported through onFinishLoginCallback.
			if(xsdkMain.isLoginCalling()){
				xsdkUC.loginUC();
			}
		}else{
			if(xsdkMain.isDebug()){
				Log.w(LogTag.INITCALLBACK.toString(),"INIT FAIL");
			}
			// onFinishInitCallback still sets isInited true and clears isIniting on this path, and
			// no pending login is started.
			xsdkMainCallBack.onFinishInitCallback(xsdkErrcodeMap.XYB_SECC_FAIL, "INIT FAIL!");
		}
		}
}
