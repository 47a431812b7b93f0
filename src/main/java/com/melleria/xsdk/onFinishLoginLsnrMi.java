/*
 * Turns a Xiaomi login result into the payload the game receives, through one lazily created
 * shared listener. On success, the nickname (characters from U+4E00 upward escaped), uid and
 * session form a JSON string that is nested under channelExtData beside the app and channel ids.
 * That JSON is Base64-encoded, reported with code 0 and stored as the session. Failures, including
 * any exception thrown while the payload is built, report code 1.
 */
package com.melleria.xsdk;

import android.util.Base64;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.json.JSONObject;

public class onFinishLoginLsnrMi implements OnLoginProcessListener {
	private static onFinishLoginLsnrMi _instance= null;
	public static onFinishLoginLsnrMi getInstance(){
		if(_instance==null){
			_instance = new onFinishLoginLsnrMi();
		}
		return _instance;
	}
	public String chinaToUnicode(String str){
	      String result="";
	      for (int i = 0; i < str.length(); i++){
	        int chr1 = str.charAt(i);
	        if(chr1>=19968&&chr1<=171941){// escape characters from U+4E00 upward
	         result+="\\u" + Integer.toHexString(chr1);
	        }else{
	         result+=str.charAt(i);
	        }
	      }
	      return result;
	}
	@Override
	public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
		String FAILRTN="Login Fail";
	    if(0 == code){
	  		try{
	  			//account adapter  
	  			JSONObject accountInfoJson = new JSONObject();
	  			accountInfoJson.put("nikename", chinaToUnicode(accountInfo.getNikename()));
				accountInfoJson.put("uid", accountInfo.getUid());
				accountInfoJson.put("session", accountInfo.getSessionId());
				if (xsdkMain.isDebug()) {
					Log.w(LogTag.LOGINCALLBACK.toString(), accountInfoJson.toString());
				}
				
				JSONObject rtn = new JSONObject();
				rtn.put("appId", xsdkMain.getAppId());
				rtn.put("channelId", xsdkMain.getChannelId());
				rtn.put("channelConfigId", xsdkMain.getChannelConfigId());
				// channelExtData holds the inner JSON as a plain string, so its quotes and
				// backslashes are escaped again when rtn is serialized.
				rtn.put("channelExtData", accountInfoJson.toString());				
				
				// collapse triple backslashes into a single one
				String rtnstr = rtn.toString().replaceAll("\\\\\\\\\\\\", "\\\\");
				if (xsdkMain.isDebug()) {
					Log.w(LogTag.LOGINCALLBACK.toString(), rtnstr);
				}
				
				String rtnstr64 = Base64.encodeToString(rtnstr.getBytes(),Base64.NO_WRAP);
				if (xsdkMain.isDebug()) {
					Log.w(LogTag.INITCALLBACK.toString(),rtnstr64);
					String Logprint = new String(Base64.decode(rtnstr64, Base64.NO_WRAP));
					Log.w(LogTag.LOGINCALLBACK.toString(),Logprint);
				}
				// The game is notified before isLogined and the session are set, so code running
				// inside that callback still sees the old values.
				xsdkMainCallBack.onFinishLoginCallback(0,rtnstr64);
				xsdkMain.setLogined(true);
				xsdkMain.set_sessionId(rtnstr64);
				if (xsdkMain.isDebug()) {
					Log.w(LogTag.LOGINCALLBACK.toString(), accountInfoJson.toString());
				}
	    } catch (Throwable e) {
			// Any failure above, such as a null nickname reaching chinaToUnicode, reports code 1
			// with the exception's message.
			xsdkMainCallBack.onFinishLoginCallback(1, e.getMessage());
	    	e.printStackTrace();
		}		
	  } else {
			xsdkMainCallBack.onFinishLoginCallback(1, FAILRTN);
	  }
    }
}
