package com.melleria.xsdk;

import android.util.Log;

import org.cocos2dx.plugin.InterfaceUser;
import org.cocos2dx.plugin.UserWrapper;

/**
 * 
 * 
 * @ClassName: xsdkMainCallBack
 * @Description: xsdk回调相关
 * 
 */
public class xsdkMainCallBack {
	private static InterfaceUser _mAdapter = null;
	/** 设置适配器 
	 * @param mAdapter InterfaceUser
	 * */
	public static void setAdapter(InterfaceUser mAdapter) {
		// Must be set before any callback fires, because all results go to this adapter.
		_mAdapter = mAdapter;
	}

	/**
	 * 初始化回调
	 * @param code 参数code
	 * @param msg 参数msg
	 */
	public static void onFinishInitCallback(int code, String msg) {
		// Marks init finished whatever code and msg say, and forwards neither to the plugin.
		xsdkMain.setInited(true);
		xsdkMain.setIniting(false);
		if (xsdkMain.isDebug()) {
			Log.w(LogTag.INITCALLBACK.toString(), "init Finish");
		}
	}

	/**
	 * 登录回调
	 * @param code 参数code
	 * @param msg 参数msg
	 */
	public static void onFinishLoginCallback(int code, String msg) {
		// Also carries init and system errors, which the plugin receives as login results.
		if (xsdkMain.isDebug()) {
			Log.w(LogTag.LOGINCALLBACK.toString(),
					"begin to call plugin actionresult");
			Log.w(LogTag.LOGINCALLBACK.toString(), msg);
		}
		// Clearing this ends the pending login that the UC init callback would resume.
		xsdkMain.setLoginCalling(false);
		UserWrapper.onActionResult(_mAdapter, code, msg);
		if (xsdkMain.isDebug()) {
			Log.w(LogTag.LOGINCALLBACK.toString(), "Login CALLBACK finish");
		}
	}

	/**
	 * 登出回调
	 * @param code 参数code
	 * @param msg 参数msg
	 */
	public static void onLogoutCallback(int code, String msg) {
		if (xsdkMain.isDebug()) {
			Log.w("onfinishlogoutjava", msg);
		}
		UserWrapper.onActionResult(_mAdapter, code, msg);
	}

	/**
	 * 退出回调
	 * @param code 参数code
	 * @param msg 参数msg
	 */
	public static void onExitSDK(int code, String msg) {
		if (xsdkMain.isDebug()) {
			Log.w("onexitjava", msg);
		}
		UserWrapper.onActionResult(_mAdapter, code, msg);
	}
}
