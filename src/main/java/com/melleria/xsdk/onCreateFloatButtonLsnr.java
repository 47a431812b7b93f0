/*
 * UC SDK callback listener for float button results, kept as one lazily created shared instance.
 * Every result is logged, and only code 0 records the button as created through
 * xsdkUC.setFBCreate.
 */
package com.melleria.xsdk;

import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;

public class onCreateFloatButtonLsnr implements
		UCCallbackListener<String> {
	private static onCreateFloatButtonLsnr _instance = null;

	public static onCreateFloatButtonLsnr getInstance() {
		if (_instance == null) {
			_instance = new onCreateFloatButtonLsnr();
		}
		return _instance;
	}

	private static final String TAG = "JNI_FloatMenuListener";

	@Override
	public void callback(int code, String msg) {
		Log.d(TAG, "Received float menu operation: code=" + code + ", msg=" + msg);
		if (code == 0) {
			xsdkUC.setFBCreate(true);
		}
	}

}
