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
		// -702: the user confirmed leaving the game; any other answer keeps it running
		if (-702 == code) {
			xsdkMainCallBack.onExitSDK(2, msg);	
			xsdkMain.setInited(false);
		}
	}

}
