/*
 * Adapts the xsdkMain SDK to the plugin user interface, posting init, login and logout to the main
 * thread through PluginWrapper. Login state and the session id are read straight from xsdkMain.
 * The context, adapter and debug flag are static, so the newest instance's activity and adapter
 * are the ones registered with the SDK, and setDebugMode on any instance switches logging for all
 * of them.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.melleria.xsdk.xsdkExt;
import com.melleria.xsdk.xsdkMain;
import com.melleria.xsdk.xsdkMainCallBack;

import java.util.Hashtable;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class Userxsdk implements InterfaceUser {

    private static Context mContext = null;
    protected static String TAG = "Userxsdk";
    private static InterfaceUser mAdapter = null;
    private static boolean isDebug = false;
    
    @Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	protected static void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }
    
    /**
     * LogD and LogW print only when the debug flag is set, while LogE always logs.
     */
    protected static void LogD(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    protected static void LogW(String msg) {
        if (isDebug) {
            Log.w(TAG, msg);
        }
    }
    
    /**
     * The context is cast to Activity, so any other Context throws ClassCastException; the
     * instance then registers itself as the callback adapter.
     */
    public Userxsdk(Context context) {
        mContext = context;
        xsdkMain.setCurrentActivity((Activity) mContext);
        mAdapter = this;
        xsdkMainCallBack.setAdapter(mAdapter);
        LogW("sngSDK construct");
    }
    
	@Override
	public void configDeveloperInfo(final Hashtable<String, String> devInfo) {
		// Nothing is posted when the SDK reports it is already initialized.
		if(!xsdkMain.isInited()){
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					LogW("sngSDK initSDK");
					xsdkMain.initSDK(devInfo);
				}
			});
		}
	}

	@Override
	public void login() {
		LogW("sngSDK login enter");
		// When already logged in, nothing is posted and this method reports no result.
		if(xsdkMain.isLogined()){
			LogW("sngSDK login quick");
		}
		else {
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxGLSurfaceView.setIsForbitPause(true);
					LogW("sngSDK login");
					xsdkMain.Login();
				}
			});	
		}
	}

	@Override
	public void logout() {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				xsdkMain.Logout();
				// The flag is cleared on the main thread after Logout, so isLogined can still
				// return true right after logout returns.
				xsdkMain.setLogined(false);
			}
		});	
	}

	@Override
	public boolean isLogined() {
		return xsdkMain.isLogined();
	}

	@Override
	public String getSessionID() {
		return xsdkMain.get_sessionId();
	}

	@Override
	public void setDebugMode(boolean debug) {
		isDebug = debug;
	}

	@Override
	public String getSDKVersion() {
		return "1.0 BETA";
	}

	@Override
	public String getPluginVersion() {
		return null;
	}
	
	@Override
	public void submitExtendData(String strFuncName,String strJsonBuf) {
		JSONObject data;
		try {
			// Malformed JSON is printed and dropped, and nothing reaches xsdkExt.
			data = new JSONObject(strJsonBuf);
			xsdkExt.submitExtendData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
