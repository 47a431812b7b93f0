/*
 * Routes in-app payments through the Xiaomi game center SDK and reports outcomes to IAPWrapper.
 * configDeveloperInfo initializes the SDK with the appID and appKey entries, and payForProduct
 * starts an online payment with this object as the listener. The SDK then calls finishPayProcess,
 * which turns its result code into a wrapper result.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import java.util.Hashtable;
import java.util.UUID;

public class IAPXiaomi implements InterfaceIAP,OnPayProcessListener{

	private Context m_Context = null;
	
	@Override
	public void finishPayProcess(int code) {
		// Code 0 reports result 0, -18004 reports 2, -18006 reports nothing, and every other code
		// reports 1, each time with an empty message.
		switch (code) {
		case -18006:
		{
			// no result is reported for this code
		}
		break;
		case -18004:
		{
			IAPWrapper.onPayResult(this, 2, "");
		}
		break;
		case 0:
		{
			// 购买成功
			IAPWrapper.onPayResult(this, 0, "");
		}
		break;
		default:
		{
			IAPWrapper.onPayResult(this, 1, "");
		}
		break;
		}
	}
	
	/**
	 * The context is cast to Activity in payForProduct, so it must be an Activity there.
	 */
	public IAPXiaomi(Context context) {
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
	 * 购买商品
	 * @param productInfo 商品信息
	 */
	@Override
	public void payForProduct(Hashtable<String, String> productInfo) {

		// A random UUID gives each payment request its own order id.
		final MiBuyInfoOnline mibuyInfo = new MiBuyInfoOnline();  
		mibuyInfo.setCpOrderId(UUID.randomUUID().toString());  
		mibuyInfo.setCpUserInfo(""); 
		mibuyInfo.setMiBi(10);
		
		Bundle mBundle = new Bundle();  
		mBundle.putString("balance", "1000");  
		mBundle.putString("vip", "vip0");  
		mBundle.putString("lv", "20");  
		mBundle.putString("partyName", "\ufffd\ufffd\ufffd\ufffd");  
		mBundle.putString("roleName", "meteor");  
		mBundle.putString("roleId", "123456");  
		mBundle.putString("serverName", "\u03ff\ufffd\ufffd");  
		

		MiCommplatform.getInstance().miUniPayOnline((Activity) m_Context,mibuyInfo,  
		mBundle,this); 
		
		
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
	
}
