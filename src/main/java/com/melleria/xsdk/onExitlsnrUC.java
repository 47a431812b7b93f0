package com.melleria.xsdk;

import cn.uc.gamesdk.UCCallbackListener;

public class onExitlsnrUC implements UCCallbackListener<String>{
	private static onExitlsnrUC _instance =null;
	public static onExitlsnrUC getInstance(){
		if(_instance==null){
			_instance=new onExitlsnrUC();
		}
		return _instance;
	}
	
	@Override
	public void callback (int code, String msg) {
		xsdkMainCallBack.onExitSDK(2, msg);	
		xsdkMain.setInited(false);
	}

}
