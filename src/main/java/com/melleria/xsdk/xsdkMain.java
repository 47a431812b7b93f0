/*
 * Static entry point that holds all shared SDK state: the init and login flags, the channel, the
 * app identifiers, the session string and the current Activity. It routes each game call to the UC
 * (game_9you) or Xiaomi channel code. Callers must run setCurrentActivity and then initSDK first,
 * because every dispatcher switches on the channel that initSDK stores. Results arrive
 * asynchronously: the channel listeners update these flags and report through xsdkMainCallBack.
 * For UC, a Login made during init is deferred, and onFinishInitlsnrUC starts it once init
 * succeeds.
 */
package com.melleria.xsdk;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;

import java.util.Hashtable;

/**
 * 
 * @ClassName: xsdkMain
 * @Description: xsdk入口
 * 
 */
public class xsdkMain {
	/**
	 * 是否初始化
	 */
	private static boolean isInited = false;
	/**
	 * 是否正在初始化
	 */
	private static boolean isIniting = false;
	/**
	 * 是否已经登录
	 */
	private static boolean isLogined = false;
	/**
	 * 是否正在登录
	 */
	private static boolean isLoginCalling = false;
	/**
	 * 是否开启debug模式
	 */
	public static boolean isDebug = true;
	/**
	 * 签名信息
	 */
	private static String _sessionId = null;
	/**
	 * 渠道类型
	 */
	private static xsdkChannelId _channelId = null;
	/**
	 * appId
	 */
	private static String _appId = null;
	/**
	 * appSecret
	 */
	private static String _appSecret = null;
	/**
	 * appPublicKey
	 */
	private static String _appPublicKey = null;
	/**
	 * channelConfigId
	 */
	private static String _channelConfigId = null;
	/**
	 * 当前的activity
	 */
	private static Activity _currentActivity;

	/**
	 * 获取appId
	 * 
	 * @return 返回appId
	 */
	public static String getAppId() {
		return _appId;
	}

	/**
	 * 获取渠道枚举
	 * 
	 * @return 返回渠道
	 */
	public static String getChannelId() {
		// Returns the constant's name, e.g. "game_9you". It is only usable after initSDK has
		// parsed a channelId, because _channelId is null until then.
		return _channelId.toString();
	}

	/**
	 * 获取渠道配置ID
	 * 
	 * @return 返回渠道配置ID
	 */
	public static String getChannelConfigId() {
		return _channelConfigId;
	}

	public static boolean isInited() {
		return isInited;
	}

	/**
	 * 设置是否初始化
	 * 
	 * @param isInited
	 *            boolean
	 */
	public static void setInited(boolean isInited) {
		xsdkMain.isInited = isInited;
	}

	public static boolean isLogined() {
		return isLogined;
	}

	/**
	 * 设置是否已登录
	 * 
	 * @param isLogined
	 *            boolean
	 */
	public static void setLogined(boolean isLogined) {
		xsdkMain.isLogined = isLogined;
	}

	public static String get_sessionId() {
		return _sessionId;
	}

	/**
	 * 设置签名
	 * 
	 * @param _sessionId
	 *            String
	 */
	public static void set_sessionId(String _sessionId) {
		// Holds the Base64 login payload that the login listeners also pass to the game.
		xsdkMain._sessionId = _sessionId;
	}

	/**
	 * 设置当前的activity
	 * 
	 * @param currentActivity
	 *            Activity
	 */
	public static void setCurrentActivity(Activity currentActivity) {
		xsdkMain._currentActivity = currentActivity;
	}

	/**
	 * 获取当前的activity
	 * 
	 * @return 返回当前的activity
	 */
	public static Activity getCurrentActivity() {
		return _currentActivity;
	}

	public static boolean isIniting() {
		return isIniting;
	}

	/**
	 * 设置是否正在初始化
	 * 
	 * @param isIniting
	 *            boolean
	 */
	public static void setIniting(boolean isIniting) {
		xsdkMain.isIniting = isIniting;
	}

	public static boolean isLoginCalling() {
		return isLoginCalling;
	}

	/**
	 * 设置是否正在登录
	 * 
	 * @param isLoginCalling
	 *            boolean
	 */
	public static void setLoginCalling(boolean isLoginCalling) {
		xsdkMain.isLoginCalling = isLoginCalling;
	}

	public static boolean isDebug() {
		return isDebug;
	}

	/**
	 * 设置是否开启debug模式
	 * 
	 * @param isDebug
	 *            boolean
	 */
	public static void setDebug(boolean isDebug) {
		xsdkMain.isDebug = isDebug;
	}

	/**
	 * 
	 * @param cpInfo Hashtable<String,String>
	 */
	public static void initSDK(Hashtable<String, String> cpInfo) { // init方法
		// Set first so that a Login call arriving during init can see it. onFinishInitCallback
		// clears it, but the error paths below that report through onFinishLoginCallback leave it
		// set.
		isIniting = true;
		if (isDebug) {
			Log.w(LogTag.INIT.toString(), "begin");
			if (isLoginCalling) {
				Log.w(LogTag.INIT.toString(), "loginCalling-true");
			} else {
				Log.w(LogTag.INIT.toString(), "loginCalling-false");
			}
			if (isIniting) {
				Log.w(LogTag.INIT.toString(), "isIniting-true");
			} else {
				Log.w(LogTag.INIT.toString(), "isIniting-false");
			}
			if (isInited) {
				Log.w(LogTag.INIT.toString(), "isInited-true");
			} else {
				Log.w(LogTag.INIT.toString(), "isInited-false");
			}
			if (isLogined) {
				Log.w(LogTag.INIT.toString(), "isLogined-true");
			} else {
				Log.w(LogTag.INIT.toString(), "isLogined-false");
			}
		}
		try {
			// An unknown or missing channelId is reported through the login callback with
			// XYB_ERR_UNEXCEPT_CHANNELID, and init stops there.
			_channelId = xsdkChannelId.valueOf(cpInfo.get("channelId"));
		} catch (Throwable e) {
			// valueOf throws NullPointerException for a missing key and IllegalArgumentException
			// for a name that does not match (the match is case-sensitive); both end here.
			// Reporting through the login callback also clears isLoginCalling.
			xsdkMainCallBack.onFinishLoginCallback(
					xsdkErrcodeMap.XYB_ERR_UNEXCEPT_CHANNELID, e.getMessage());
			return;
		}
		// setCurrentActivity must run before initSDK. Without it, the error goes out through the
		// login callback and nothing else from cpInfo is stored.
		if (_currentActivity == null) {
			xsdkMainCallBack
					.onFinishLoginCallback(xsdkErrcodeMap.XYB_ERR_SYS,
							"CurrentActivity has been not set yet, init proccess stop.");
			Log.e(LogTag.INIT.toString(),
					"CurrentActivity has been not set yet, init proccess stop.");
		} else {
			// Hashtable.get returns null for absent keys, so a missing key leaves its field null.
			// appId, channelId and channelConfigId are later copied into every login payload.
			_appId = cpInfo.get("appId");
			_appSecret = cpInfo.get("appSecret");
			_appPublicKey = cpInfo.get("appPublicKey");
			_channelConfigId = cpInfo.get("channelConfigId");
			// channelConfig is a JSON string whose shape depends on the channel; Gson parses it
			// into the matching init model below.
			String channelConfig = cpInfo.get("channelConfig");
			Gson g = new Gson();
			switch (_channelId) {
			case game_9you:
				try {
					// A null channelConfig makes Gson return null, so the getter calls throw;
					// malformed JSON throws during parsing. The catch reports both cases as
					// XYB_ERR_SYS.
					initModelUC initUCinfo = g.fromJson(channelConfig,
							initModelUC.class);
					xsdkUC.initUC(
							initUCinfo.isDebugMode(),
							initUCinfo.getLogLevel(), 
							initUCinfo.getCpId(),
							initUCinfo.getGameId(), 
							initUCinfo.getServerId(), 
							initUCinfo.getServerName(), 
							initUCinfo.isEnablePayHistory(),
							initUCinfo.isEnableLogout());
				} catch (Throwable e) {
					xsdkMainCallBack.onFinishLoginCallback(
							xsdkErrcodeMap.XYB_ERR_SYS, e.getMessage());
				}
				break;
			case xiaomi:
				try {
					initModelMi initMi = g.fromJson(channelConfig,
							initModelMi.class);
					// Only the appId and appKey from the Xiaomi config are used.
					xsdkMi.initMi(initMi.getAppId(), initMi.getAppKey());
				} catch (Throwable e) {
					Log.w(LogTag.INIT.toString(), e.getMessage());
					xsdkMainCallBack.onFinishLoginCallback(
							xsdkErrcodeMap.XYB_ERR_SYS, e.getMessage());
				}
				break;
			// Reports through onFinishInitCallback, which marks init finished and logs but does
			// not forward this code to the adapter.
			default:
				String msg = "meet unexpected channelID";
				Log.w(LogTag.INIT.toString(), msg);
				xsdkMainCallBack.onFinishInitCallback(
						xsdkErrcodeMap.XYB_ERR_UNEXCEPT_CHANNELID, msg);
			}
		}
	}

	/**
	 * 调用登录
	 */
	public static void Login() {
		if (isDebug) {
			Log.w(LogTag.LOGIN.toString(), "beginlogin");
		}
		// Set before dispatch; onFinishLoginCallback clears it whenever any login result, success
		// or failure, is reported.
		isLoginCalling = true;
		if (isDebug) {
			if (isLoginCalling) {
				Log.w(LogTag.LOGIN.toString(), "loginCalling-true");
			} else {
				Log.w(LogTag.LOGIN.toString(), "loginCalling-false");
			}
			if (isIniting) {
				Log.w(LogTag.LOGIN.toString(), "isIniting-true");
			} else {
				Log.w(LogTag.LOGIN.toString(), "isIniting-false");
			}
			if (isInited) {
				Log.w(LogTag.LOGIN.toString(), "isInited-true");
			} else {
				Log.w(LogTag.LOGIN.toString(), "isInited-false");
			}
			if (isLogined) {
				Log.w(LogTag.LOGIN.toString(), "isLogined-true");
			} else {
				Log.w(LogTag.LOGIN.toString(), "isLogined-false");
			}
		}
		switch (_channelId) {
		case game_9you:
			// While UC init is still running, the login is only recorded through isLoginCalling.
			// Example: initSDK is followed by Login before the init callback; no loginUC happens
			// here, and onFinishInitlsnrUC calls it once init returns code 0.
			if(xsdkMain.isIniting() == false){
				xsdkUC.loginUC();
			}
			break;
		case xiaomi:
			// The Xiaomi login starts without any check of the init flags.
			xsdkMi.loginMi();
			break;
		default:
			String msg = "meet unexpected channelID";
			Log.w(LogTag.LOGIN.toString(), msg);
			xsdkMainCallBack.onFinishLoginCallback(
					xsdkErrcodeMap.XYB_ERR_UNEXCEPT_CHANNELID, msg);
		}
	}

	/**
	 * 调用退出方法
	 */
	public static void exitSdk() {
		switch (_channelId) {
		case game_9you:
			xsdkUC.exitSdk();
			break;
		case xiaomi:
			// Xiaomi has no exit step: nothing is called and no callback fires.
			break;
		default:
			String msg = "meet unexpected channelID";
			Log.w(LogTag.LOGOUT.toString(), msg);
			xsdkMainCallBack.onLogoutCallback(
					xsdkErrcodeMap.XYB_ERR_UNEXCEPT_CHANNELID, msg);
		}
	}

	/**
	 * 调用登出方法
	 */
	public static void Logout() {
		switch (_channelId) {
		case game_9you:
			xsdkUC.logout();
			break;
		case xiaomi:
			// Xiaomi has no logout, so the game receives XYB_ERR_SYS with this message instead.
			xsdkMainCallBack.onLogoutCallback(xsdkErrcodeMap.XYB_ERR_SYS,
					"NO LOGOUT METHOD FOR THIS CHANNEL");
			break;
		default:
			String msg = "meet unexpected channelID";
			Log.w(LogTag.LOGOUT.toString(), msg);
			xsdkMainCallBack.onLogoutCallback(
					xsdkErrcodeMap.XYB_ERR_UNEXCEPT_CHANNELID, msg);
		}
	}

	/**
	 * 切换竖屏 横屏
	 * 
	 * @param Orientation
	 *            int
	 */
	public static void changeSreen(int Orientation) {
		// The orientation value goes to the channel code unchanged; any other channel does
		// nothing.
		switch (_channelId) {
		case game_9you:
			xsdkUC.changeScreenUC(Orientation);
			break;
		case xiaomi:
			xsdkMi.changeScreenMi(Orientation);
			break;
		default:
		}
	}

	/**
	 * 显示浮点
	 * 
	 * @param x
	 *            float
	 * @param y
	 *            float
	 */
	public static void showFloatButton(float x, float y) {
		switch (_channelId) {
		case game_9you:
			xsdkUC.showFloatButton(x, y, true);
			break;
		case xiaomi:
			// Xiaomi ignores float button requests.
			break;
		default:
			String msg = "meet unexpected channelID";
			Log.w(LogTag.FLOATBUTTON.toString(), msg);
		}
	}

	/**
	 * 隐藏浮点
	 */
	public static void hideFloatButton() {
		switch (_channelId) {
		case game_9you:
			// Hiding reuses xsdkUC.showFloatButton with its visibility flag set to false.
			xsdkUC.showFloatButton(0, 0, false);
			break;
		case xiaomi:
			break;
		default:
			String msg = "meet unexpected channelID";
			Log.w(LogTag.FLOATBUTTON.toString(), msg);
		}
	}

}
