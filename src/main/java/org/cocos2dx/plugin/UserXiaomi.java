/*
 * Logs a user in through the Xiaomi game center SDK and keeps the login flag and session id that
 * isLogined and getSessionID return. configDeveloperInfo initializes the SDK with the appID and
 * appKey entries. login opens the SDK's login flow with this object as the listener, and
 * finishLoginProcess updates the state and reports to UserWrapper.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import java.util.Hashtable;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class UserXiaomi implements InterfaceUser,OnLoginProcessListener {

	protected static String TAG = "UserXiaomi";
	private Context m_Context = null;
	
	long m_dwUID;
	String m_strSessionID;
	boolean m_bLogin = false;
	
	public UserXiaomi(Context context) {
		m_Context = context;
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {

		MiAppInfo appInfo = new MiAppInfo();  
		appInfo.setAppId(devInfo.get("appID"));  
		appInfo.setAppKey(devInfo.get("appKey")); 
		appInfo.setAppType(MiAppType.online);
		appInfo.setOrientation(ScreenOrientation.horizontal);
		MiCommplatform.Init(m_Context, appInfo);
		
	}
	/**
	 * 用户登录
	 */
	@Override
	public void login() {
        Cocos2dxGLSurfaceView.setIsForbitPause(true);
		// The context is cast to Activity here, so it must be one.
		MiCommplatform.getInstance().miLogin((Activity) m_Context,this);//this为OnLoginProcessListener
	}
	/**
	 * 用户登出
	 */
	@Override
	public void logout() {
		
	}
	/**
	 * 是否已登录
	 * @return 是否已登录
	 */
	@Override
	public boolean isLogined() {
		return m_bLogin;
	}
	/**
	 * 获取会话ID
	 * @return 会话ID
	 */
	@Override
	public String getSessionID() {
		return m_strSessionID;
	}
	/**
	 * 设置调试模式，测试时可开启，正式发布时要关闭
	 * @param debug 是否开启测试模式
	 */
	@Override
	public void setDebugMode(boolean debug) {
		
	}
	/**
	 * 获取SDK版本号
	 * @return SDK版本号
	 */
	@Override
	public String getSDKVersion() {
		return "3.4.0";
	}
	/**
	 * 获取插件版本号
	 * @return 插件版本号
	 */
	@Override
	public String getPluginVersion() {
		return "rong-1.0";
	}
	/**
	 * 用户自定义扩展接口
	 * @param strFuncName 函数名
	 * @param strJsonBuf 自定义数据
	 */
	@Override
	public void submitExtendData(String strFuncName,String strJsonBuf) {
		
	}
	@Override
	public void finishLoginProcess(int code,MiAccountInfo accountInfo) {
		// Code 0 reports 0 with a JSON object of uid, session id and nickname; -102 reports 1 and
		// leaves the state as it was; -104 clears the flag and reports 2; -18006 sets the flag and
		// session id without reporting; other codes change nothing.
		if(0 == code)
		{
			String strJson = "{ \"uuid\" : \"" +accountInfo.getUid() + "\"";
			strJson += ",\"sessionid\" : \"" +accountInfo.getSessionId() + "\"";
			// Only the nickname goes through JSONObject.quote, which adds the quotes and escapes
			// special characters; uid and session id go between literal quotes as they are.
			strJson += ",\"nikename\" : " + JSONObject.quote(accountInfo.getNikename()) + " }";

			m_bLogin = true;
			m_strSessionID = accountInfo.getSessionId();
			UserWrapper.onActionResult(this, 0, strJson);
			
		}
		else if(-102 == code)
		{
			UserWrapper.onActionResult(this, 1, "");
		}
		else if(-104 == code)
		{
			m_bLogin = false;
			UserWrapper.onActionResult(this, 2, "");
		}
		else if(-18006 == code)
		{
			m_bLogin = true;
			m_strSessionID = accountInfo.getSessionId();
			
		}
	}

}
