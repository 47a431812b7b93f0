/*
 * Every UC logout callback, whatever its code, reports code 2 with the SDK's message and clears
 * the logged-in flag.
 */
package com.melleria.xsdk;

import cn.uc.gamesdk.UCCallbackListener;

public class onLogoutlsnrUC implements UCCallbackListener<String>{
	private static onLogoutlsnrUC _instance =null;
	public static onLogoutlsnrUC getInstance(){
		if(_instance==null){
			_instance=new onLogoutlsnrUC();
		}
		return _instance;
	}
	@Override
	public void callback(int code, String msg) {	
		xsdkMainCallBack.onLogoutCallback(2, msg);
		xsdkMain.setLogined(false);
	}
}
