/*
 * Stand-in for the UC game SDK (a sign-in service that can't be had here): a plain, synchronous
 * replacement of the calls the xsdk UC channel makes. It keeps what it is told where a test can
 * read it.
 */
package cn.uc.gamesdk;

import android.app.Activity;

import cn.uc.gamesdk.info.GameParamInfo;

import org.json.JSONObject;

public class UCGameSDK {
	private static final UCGameSDK instance = new UCGameSDK();

	public GameParamInfo gameParams;
	public UCOrientation orientation;
	public String sid;
	private int sidCount = 0;
	public boolean inited = false;
	public int floatButtonsCreated = 0;
	public boolean floatButtonVisible = false;
	public float floatButtonX, floatButtonY;
	public String extendDataType;
	public JSONObject extendData;
	/** The player's answer to the exit dialog: -703 stays in the game, -702 leaves it. */
	public int exitChoice = -703;
	private UCCallbackListener<String> logoutListener;

	public static UCGameSDK defaultSDK() {
		return instance;
	}

	private static void check(UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
	}

	public void initSDK(Activity activity, UCLogLevel logLevel, boolean debugMode,
			GameParamInfo gameParams, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		this.gameParams = gameParams;
		inited = true;
		listener.callback(0, "init success");
	}

	public void login(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		if (!inited) {
			listener.callback(-10, "not inited");
			return;
		}
		// Makes up sid1, sid2 and so on, one more for each login in this process, where the real
		// SDK shows its sign-in screen and gets the sid from UC's servers.
		sid = "sid" + (++sidCount);
		listener.callback(0, "login success");
	}

	public String getSid() {
		return sid;
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) {
		logoutListener = listener;
	}

	public void logout() {
		sid = null;
		if (logoutListener != null) {
			logoutListener.callback(0, "logout success");
		}
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		floatButtonsCreated++;
		listener.callback(0, "float button created");
	}

	public void showFloatButton(Activity activity, float x, float y, boolean visible)
			throws UCCallbackListenerNullException {
		floatButtonX = x;
		floatButtonY = y;
		floatButtonVisible = visible;
	}

	public void destoryFloatButton(Activity activity) {
		floatButtonsCreated = 0;
		floatButtonVisible = false;
	}

	public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
		// Answers at once with exitChoice and shows no exit dialog, unlike the real SDK, which
		// asks the player.
		listener.callback(exitChoice, "exit");
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}

	public void submitExtendData(String type, JSONObject data) {
		extendDataType = type;
		extendData = data;
	}
}
