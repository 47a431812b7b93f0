/*
 * Wraps MiCommplatform setup, login and screen-orientation updates in static calls that act on
 * xsdkMain's current activity. initMi stores the app id and key in a static MiAppInfo and
 * initialises the platform. If the activity is in landscape, it then switches the platform to
 * horizontal. _screenorientation caches the last value sent, so changeScreenMi only calls the
 * platform when the orientation actually changes.
 */
package com.melleria.xsdk;

import android.content.Context;
import android.content.res.Configuration;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

public class xsdkMi {
	private static MiAppInfo appInfo;	//Mi 服务器渠道信息
    /**
     * Last orientation sent to the platform (0 or 1). It starts at 1 (vertical), so a portrait
     * start sends nothing.
     */
    private static int _screenorientation=1;
	public static void initMi(String channelAppId, String channelAppKey){
		appInfo = new MiAppInfo();
        appInfo.setAppId(channelAppId);
		appInfo.setAppKey(channelAppKey );
        MiCommplatform.Init(xsdkMain.getCurrentActivity(), appInfo);
        // Only landscape needs a call, because vertical is already the recorded default.
        if(isLandscape(xsdkMain.getCurrentActivity())){
            changeScreenMi(0);
        }
	}
    public static void loginMi() {
        MiCommplatform.getInstance().miLogin(xsdkMain.getCurrentActivity(), onFinishLoginLsnrMi.getInstance());
    }

    // 0 = horizontal, 1 = vertical
    public static void changeScreenMi(int Orientation){
        // Example: with 1 stored, a call with 0 stores 0 and sends horizontal, and a repeat call
        // with 0 does nothing. Values other than 0 or 1 are stored but match no case, so nothing
        // is sent.
        if(_screenorientation!=Orientation){
            _screenorientation=Orientation;
            switch (Orientation){
                case 0:
                    MiCommplatform.getInstance().update_screen_orientation(ScreenOrientation.horizontal);
                    break;
                case 1:
                    MiCommplatform.getInstance().update_screen_orientation(ScreenOrientation.vertical);
                    break;
            }
        }
    }

    public static boolean isLandscape (Context ctx) {
        Configuration config = ctx.getResources().getConfiguration();
        int orientation;
        orientation = config.orientation;
        // Any configuration value other than landscape or portrait, such as undefined, is treated
        // as portrait, so the result is false.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE && orientation != Configuration.ORIENTATION_PORTRAIT) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
