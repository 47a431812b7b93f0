/*
 * Static bridge to UCGameSDK for init, login with a floating button, exit, session id, logout and
 * orientation, each acting on xsdkMain's current activity. initUC builds a GameParamInfo from its
 * arguments, maps an int to a log level, registers the logout listener and posts initSDK to the
 * main looper. Results arrive through the listener singletons. Login, exit and float-button
 * display also run on the UI thread. Two static fields are shared: isFBCreate, changed only
 * through setFBCreate, decides whether login creates a float button, and _screenorientation caches
 * the last orientation sent.
 */
package com.melleria.xsdk;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.ExInfo;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;

public class xsdkUC {
    /**
     * Read only by loginUC. While it is false, every login creates a float button.
     */
    private static boolean isFBCreate=false;	//记录窗口按钮是否已经被使用了
    /**
     * Last orientation sent (0 or 1). It starts at 1 (portrait), so a portrait start sends
     * nothing.
     */
    private static int _screenorientation=1;
    public static boolean isFBCreate() {
        return isFBCreate;
    }
    public static void setFBCreate(boolean isFBCreate) {
        xsdkUC.isFBCreate = isFBCreate;
    }

    // 0 = landscape, 1 = portrait
    public static void changeScreenUC(int Orientation){
        // Example: with 1 stored, a call with 0 stores 0 and sets LANDSCAPE, and a repeat call
        // with 0 does nothing. Other values are stored but send nothing.
        if(Orientation!=_screenorientation){
            _screenorientation=Orientation;
            switch (Orientation){
                case 0:
                    UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
                    break;
                case 1:
                    UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
                    break;
            }
        }
    }
    public static void initUC(final boolean debugMode, final int logLevel, int cpId, int gameId, int serverId, String serverName, boolean enablePayHistory, boolean  enableLogout) {
        Log.d(LogTag.INIT.toString(), "initSDK calling...");
        try {
            final GameParamInfo gp = new GameParamInfo();
            FeatureSwitch fs = new FeatureSwitch(enablePayHistory, enableLogout);
            gp.setFeatureSwitch(fs);
            gp.setGameId(gameId);
            gp.setCpId(cpId);
            gp.setServerId(serverId);
            gp.setServerName(serverName);
            // Mapping: 2 gives ERROR, 1 gives WARN, and any other value, such as 0 or 5, keeps
            // DEBUG.
            UCLogLevel loglevel= UCLogLevel.DEBUG;
			if(logLevel==2){
                loglevel= UCLogLevel.ERROR;
            }else if(logLevel==1){
                loglevel= UCLogLevel.WARN;
            }
            // Copied into a final local so the anonymous Runnable can capture it.
            final UCLogLevel ucloglevel=loglevel;
            ExInfo ex = new ExInfo();
            gp.setExInfo(ex);
            // The orientation is set on the calling thread, before the posted initSDK runs.
            if(isLandscape(xsdkMain.getCurrentActivity())){
                changeScreenUC(0);
            }
            UCGameSDK.defaultSDK().setLogoutNotifyListener(onLogoutlsnrUC.getInstance());
            // initSDK runs later on the main thread, outside the outer try. Only
            // UCCallbackListenerNullException is caught there, and the log on the next statement
            // fires once the task is posted, not after init finishes.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                    UCGameSDK.defaultSDK().initSDK(xsdkMain.getCurrentActivity(), ucloglevel, debugMode, gp, onFinishInitlsnrUC.getInstance());
                    } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                    }
                    }
            });
            Log.d(LogTag.INIT.toString(), "after init SDK invoked");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogTag.INIT.toString(), e.getMessage(), e);
        }
    }
    // login
    public static void loginUC() {
        Log.w(LogTag.LOGIN.toString(), "UC login calling...");
        xsdkMain.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This method never sets the flag itself, so the float button is created again
                    // on each login until setFBCreate(true) is called.
                    if (!xsdkUC.isFBCreate) {
                        UCGameSDK.defaultSDK().createFloatButton(xsdkMain.getCurrentActivity(), onCreateFloatButtonLsnr.getInstance());
                        Log.w(LogTag.LOGIN.toString(), "create float button");
                    }
                    UCGameSDK.defaultSDK().login(xsdkMain.getCurrentActivity(), onFinishLoginlsnrUC.getInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(LogTag.LOGIN.toString(), e.getMessage(), e);
                }
            }
        });
    }
    public static void exitSdk(){
        Log.w(LogTag.EXITSDK.toString(), "ucsdkexit");
        xsdkMain.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UCGameSDK.defaultSDK().exitSDK(xsdkMain.getCurrentActivity(), new UCCallbackListener<String>() {
                    @Override
                    public void callback(int code, String msg) {
                        // -702: the user confirmed leaving the game
                        if (-702 == code) {
                            Log.e("UCGameSDK",  "退出SDK");
                            // The float button is removed before System.exit(0) ends the process.
                            UCGameSDK.defaultSDK().destoryFloatButton(xsdkMain.getCurrentActivity());
                            //退出Android
                            System.exit(0);
                        }
                    }
                });
            }
        });
    }
    // getSid
    public static String getSid() {
        Log.d(LogTag.LOGIN.toString(), "getSid calling...");
        // Runs on the caller's thread, unlike login, and returns whatever session id the SDK
        // currently holds.
        return UCGameSDK.defaultSDK().getSid();
    }
    // logout
    public static void logout() {
        Log.d(LogTag.LOGOUT.toString(), "logout calling...");
        try {
            // Errors from logout are only logged, and the result arrives through the registered
            // logout listener.
            UCGameSDK.defaultSDK().logout();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogTag.LOGOUT.toString(), e.getMessage(), e);
        }
    }
    /**
     * x, y and visible are passed unchanged to the SDK on the UI thread. A null-listener exception
     * there is only logged.
     */
    public static void showFloatButton(final float x, final float y, final boolean visible) {
        Log.d(LogTag.FLOATBUTTON.toString(), "showFloatButton calling...");
        xsdkMain.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSDK.defaultSDK().showFloatButton(xsdkMain.getCurrentActivity(), x, y, visible);
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                    Log.e(LogTag.FLOATBUTTON.toString(), e.getMessage(), e);
                }
            }
        });
    }
    public static boolean isLandscape (Context ctx) {
        Configuration config = ctx.getResources().getConfiguration();
        int orientation;
        orientation = config.orientation;
        // Any value other than landscape or portrait is treated as portrait, so the result is
        // false.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE && orientation != Configuration.ORIENTATION_PORTRAIT) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
