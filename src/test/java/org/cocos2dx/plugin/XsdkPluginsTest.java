/*
 * Tests the Userxsdk, UserXiaomi and IAPXiaomi plugins against UCGameSDK and MiCommplatform. The
 * tests read the public fields of those two classes to see what the plugins passed in, and set
 * them to choose what the SDKs answer. configDeveloperInfo selects a channel by channelId and
 * parses its JSON config, login and the other calls act through that channel, and each answer to
 * the game is appended to PluginWrapper.results as a code and a message. xsdkMain keeps static
 * init and login flags that outlive a test, so reset() clears them together with the SDK fields,
 * and idle() runs the work the plugins post to the main thread.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCOrientation;

import com.melleria.xsdk.onExitlsnrUC;
import com.melleria.xsdk.onFinishLoginlsnrUC;
import com.melleria.xsdk.xsdkMain;
import com.melleria.xsdk.xsdkUC;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import java.lang.reflect.Field;
import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import support.ExitTrap;

@RunWith(RobolectricTestRunner.class)
public class XsdkPluginsTest {
	/**
	 * The cpId, gameId and serverName here are the values ucChannelInitsAndLogsIn expects to find
	 * in uc.gameParams.
	 */
	private static final String UC_CONFIG = "{\"debugMode\":true,\"logLevel\":2,\"cpId\":20087,"
			+ "\"gameId\":119474,\"serverId\":1333,\"serverName\":\"s1\"}";
	private final UCGameSDK uc = UCGameSDK.defaultSDK();
	private Activity activity;

	@Before
	public void reset() {
		// Static state survives between tests in one process. Every flag, account, pay code and
		// exit choice is therefore set back to the same starting values before each test.
		PluginWrapper.results.clear();
		xsdkMain.setInited(false);
		xsdkMain.setIniting(false);
		xsdkMain.setLogined(false);
		xsdkMain.setLoginCalling(false);
		xsdkUC.setFBCreate(false);
		uc.inited = false;
		uc.floatButtonsCreated = 0;
		uc.extendData = null;
		uc.exitChoice = -703;
		MiCommplatform.account = null;
		MiCommplatform.payCode = -18003;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static PluginWrapper.Result last() {
		return PluginWrapper.results.get(PluginWrapper.results.size() - 1);
	}

	/**
	 * A successful login message is Base64 (NO_WRAP) of UTF-8 JSON; the helper first asserts code
	 * 0.
	 */
	private static JSONObject envelope(PluginWrapper.Result result) throws Exception {
		assertEquals(0, result.code);
		return new JSONObject(new String(Base64.decode(result.msg, Base64.NO_WRAP), "UTF-8"));
	}

	private static Hashtable<String, String> devInfo(String channelId, String config) {
		// Each id is derived from channelId, so a test can tell which channel's values reached the
		// envelope.
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("channelId", channelId);
		info.put("appId", "app-" + channelId);
		info.put("channelConfigId", "cfg-" + channelId);
		info.put("channelConfig", config);
		return info;
	}

	/**
	 * Initialises the game_9you channel, then logs in, idling after each step so that both
	 * callbacks have run.
	 */
	private Userxsdk ucLoggedIn() {
		Userxsdk user = new Userxsdk(activity);
		user.configDeveloperInfo(devInfo("game_9you", UC_CONFIG));
		idle();
		user.login();
		idle();
		return user;
	}

	private Userxsdk miUser(MiAccountInfo account) {
		// Set before the user is built, so that a later login on the xiaomi channel answers with
		// this account.
		MiCommplatform.account = account;
		Userxsdk user = new Userxsdk(activity);
		user.configDeveloperInfo(devInfo("xiaomi", "{\"appId\":\"mi-app\",\"appKey\":\"mi-key\"}"));
		idle();
		return user;
	}

	@Test
	public void ucChannelInitsAndLogsIn() throws Exception {
		Userxsdk user = ucLoggedIn();
		assertEquals(20087, uc.gameParams.cpId);
		assertEquals(119474, uc.gameParams.gameId);
		assertEquals("s1", uc.gameParams.serverName);
		JSONObject env = envelope(last());
		assertEquals("app-game_9you", env.getString("appId"));
		assertEquals("game_9you", env.getString("channelId"));
		assertEquals("cfg-game_9you", env.getString("channelConfigId"));
		// channelExtData is itself a JSON string inside the envelope and carries the SDK's sid.
		assertEquals(uc.getSid(), new JSONObject(env.getString("channelExtData")).getString("sid"));
		assertTrue(user.isLogined());
		// The session id is the whole Base64 message, not a field inside it.
		assertEquals(last().msg, user.getSessionID());
		assertTrue(uc.floatButtonVisible);
	}

	@Test
	public void ucLoginRules() {
		// A login made while init runs waits for the init callback (the UC SDK refuses it before).
		Userxsdk user = new Userxsdk(activity);
		user.configDeveloperInfo(devInfo("game_9you", UC_CONFIG));
		user.login();
		idle();
		// Only one answer, code 0, comes out: the login, held back until init finished.
		assertEquals(1, PluginWrapper.results.size());
		assertEquals(0, last().code);
		// A second login doesn't create the float button again.
		user.logout();
		idle();
		user.login();
		idle();
		assertEquals(0, last().code);
		assertEquals(1, uc.floatButtonsCreated);
		// Once logged in, a failing login answer is dropped; before, it answers 1.
		int count = PluginWrapper.results.size();
		// Code -10 is a failed login. It is dropped while xsdkMain is logged in and answered with
		// code 1 once the flag is cleared.
		onFinishLoginlsnrUC.getInstance().callback(-10, "net error");
		assertEquals(count, PluginWrapper.results.size());
		xsdkMain.setLogined(false);
		onFinishLoginlsnrUC.getInstance().callback(-10, "net error");
		assertEquals(1, last().code);
	}

	@Test
	@Config(qualifiers = "land")
	public void xiaomiChannelLogsInWithEscapedNickname() throws Exception {
		Userxsdk user = miUser(new MiAccountInfo(10086L, "mi-session", "玩家A"));
		assertEquals("mi-app", MiCommplatform.getInstance().appInfo.appId);
		assertEquals(ScreenOrientation.horizontal, MiCommplatform.getInstance().orientation);
		user.login();
		idle();
		JSONObject env = envelope(last());
		assertEquals("xiaomi", env.getString("channelId"));
		assertEquals("cfg-xiaomi", env.getString("channelConfigId"));
		String extData = env.getString("channelExtData");
		assertTrue(extData, extData.contains("\"nikename\":\"\\u73a9\\u5bb6A\""));
		JSONObject account = new JSONObject(extData);
		assertEquals(10086L, account.getLong("uid"));
		assertEquals("mi-session", account.getString("session"));
		assertTrue(user.isLogined());

		// With no account, the xiaomi login answers code 1 and "Login Fail".
		xsdkMain.setLogined(false);
		MiCommplatform.account = null;
		user.login();
		idle();
		assertEquals(1, last().code);
		assertEquals("Login Fail", last().msg);
	}

	@Test
	public void logoutAnswersPerChannel() {
		Userxsdk user = ucLoggedIn();
		user.logout();
		idle();
		// Logging out on game_9you answers code 2 and clears the login. The xiaomi channel has no
		// logout and answers 9999.
		assertEquals(2, last().code);
		assertFalse(user.isLogined());

		// Clearing the init flag lets the next configDeveloperInfo initialise a different channel.
		xsdkMain.setInited(false);
		user = miUser(new MiAccountInfo(1L, "s", "n"));
		user.logout();
		idle();
		assertEquals(9999, last().code);
		assertEquals("NO LOGOUT METHOD FOR THIS CHANNEL", last().msg);
	}

	@Test
	public void submitExtendDataReachesUcOnlyAfterLogin() throws Exception {
		Userxsdk user = new Userxsdk(activity);
		user.configDeveloperInfo(devInfo("game_9you", UC_CONFIG));
		idle();
		user.submitExtendData("loginGameRole", "{\"roleId\":\"r1\"}");
		// Before login, submitExtendData does not reach the UC SDK.
		assertNull(uc.extendData);
		user.login();
		idle();
		user.submitExtendData("loginGameRole", "{\"roleId\":\"r1\"}");
		assertEquals("loginGameRole", uc.extendDataType);
		assertEquals("r1", uc.extendData.getString("roleId"));

		uc.extendData = null;
		xsdkMain.setInited(false);
		user = miUser(new MiAccountInfo(1L, "s", "n"));
		user.login();
		idle();
		user.submitExtendData("loginGameRole", "{\"roleId\":\"r2\"}");
		// On the xiaomi channel, submitted data never reaches the UC SDK.
		assertNull(uc.extendData);
	}

	@Test
	public void initErrorsAnswer() throws Exception {
		// First init of the process with an unknown channel: no channel to fall back on.
		Field channel = xsdkMain.class.getDeclaredField("_channelId");
		channel.setAccessible(true);
		channel.set(null, null);
		new Userxsdk(activity).configDeveloperInfo(devInfo("nochannel", UC_CONFIG));
		idle();
		assertEquals(5000, last().code);

		PluginWrapper.results.clear();
		ucLoggedIn();
		xsdkMain.setInited(false);
		Userxsdk user = new Userxsdk(activity);
		user.configDeveloperInfo(devInfo("nochannel", UC_CONFIG));
		idle();
		// After a UC login, an unknown channel still answers 5000. It is index 1 because the login
		// answer is index 0.
		assertEquals(5000, PluginWrapper.results.get(1).code);

		xsdkMain.setInited(false);
		// A channel config that is not valid JSON answers 9999.
		user.configDeveloperInfo(devInfo("game_9you", "{not json"));
		idle();
		assertEquals(9999, last().code);

		xsdkMain.setInited(false);
		// With a null activity, init answers 9999 and the message names CurrentActivity.
		user = new Userxsdk(null);
		user.configDeveloperInfo(devInfo("game_9you", UC_CONFIG));
		idle();
		assertEquals(9999, last().code);
		assertTrue(last().msg.contains("CurrentActivity"));
	}

	@Test
	public void mainControlsOrientationFloatButtonAndExit() {
		ucLoggedIn();
		// Here 0 means landscape and 1 portrait. Calling 1 and then 0 leaves LANDSCAPE. After the
		// field is cleared, another 0 leaves it null, which shows that a value equal to the
		// current one is not passed on, while 1 sets PORTRAIT.
		xsdkMain.changeSreen(1);
		xsdkMain.changeSreen(0);
		assertEquals(UCOrientation.LANDSCAPE, uc.orientation);
		uc.orientation = null;
		xsdkMain.changeSreen(0);
		assertNull(uc.orientation);
		xsdkMain.changeSreen(1);
		assertEquals(UCOrientation.PORTRAIT, uc.orientation);

		// The y value 20 reaches the SDK as a float.
		xsdkMain.showFloatButton(10, 20);
		assertTrue(uc.floatButtonVisible);
		assertEquals(20f, uc.floatButtonY, 0f);
		xsdkMain.hideFloatButton();
		assertFalse(uc.floatButtonVisible);

		// With exitChoice -703, exitSdk leaves the float button in place, so the count stays 1.
		xsdkMain.exitSdk();
		assertEquals(1, uc.floatButtonsCreated);
		// The exit notice answers only when the player leaves; playing on keeps the SDK inited.
		int answers = PluginWrapper.results.size();
		onExitlsnrUC.getInstance().callback(-703, "continue");
		assertTrue(xsdkMain.isInited());
		assertEquals(answers, PluginWrapper.results.size());
		// -702 means the player leaves: the init flag is cleared and the game gets code 2.
		onExitlsnrUC.getInstance().callback(-702, "exit");
		assertFalse(xsdkMain.isInited());
		assertEquals(2, last().code);
		uc.exitChoice = -702;
		// When exitChoice is -702, exitSdk also ends the process with status 0 and destroys the
		// float button first.
		assertEquals(0, ExitTrap.exitStatus(new Runnable() {
			public void run() {
				xsdkMain.exitSdk();
			}
		}));
		assertEquals(0, uc.floatButtonsCreated);

		xsdkMain.setInited(false);
		miUser(new MiAccountInfo(1L, "s", "n"));
		// On the xiaomi channel, 0 and then 1 ends at ScreenOrientation.vertical.
		xsdkMain.changeSreen(0);
		xsdkMain.changeSreen(1);
		assertEquals(ScreenOrientation.vertical, MiCommplatform.getInstance().orientation);
	}

	@Test
	public void userXiaomiLogsIn() throws Exception {
		UserXiaomi user = new UserXiaomi(activity);
		Hashtable<String, String> info = new Hashtable<String, String>();
		// UserXiaomi reads the key "appID", not the "appId" used by Userxsdk.
		info.put("appID", "mi-app");
		info.put("appKey", "mi-key");
		user.configDeveloperInfo(info);
		assertEquals("mi-key", MiCommplatform.getInstance().appInfo.appKey);
		user.login();
		// With no account, login answers code 1. With an account, it answers plain JSON, not
		// Base64.
		assertEquals(1, last().code);
		MiCommplatform.account = new MiAccountInfo(42L, "sess", "nick");
		user.login();
		JSONObject json = new JSONObject(last().msg);
		assertEquals("42", json.getString("uuid"));
		assertEquals("sess", json.getString("sessionid"));
		assertEquals("nick", json.getString("nikename"));
		assertTrue(user.isLogined());
		assertEquals("sess", user.getSessionID());
		// Code -104 logs the user out and answers 2.
		user.finishLoginProcess(-104, null);
		assertEquals(2, last().code);
		assertFalse(user.isLogined());
	}

	@Test
	public void iapXiaomiMapsPayCodes() {
		IAPXiaomi iap = new IAPXiaomi(activity);
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("appID", "mi-app");
		info.put("appKey", "mi-key");
		iap.configDeveloperInfo(info);
		Hashtable<String, String> product = new Hashtable<String, String>();
		iap.payForProduct(product);
		assertEquals(1, last().code);
		// Each pair maps a pay code to the result code expected: 0 gives 0 and -18004 gives 2.
		int[][] answers = { { 0, 0 }, { -18004, 2 } };
		for (int[] answer : answers) {
			MiCommplatform.payCode = answer[0];
			iap.payForProduct(product);
			assertEquals(answer[1], last().code);
		}
		MiCommplatform.payCode = -18006;
		iap.payForProduct(product);
		// -18006 adds no answer: the count stays at 3, the first failed payment plus the two from
		// the loop.
		assertEquals(3, PluginWrapper.results.size());
	}
}
