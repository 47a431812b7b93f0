/*
 * Drives the plugin classes one call at a time, each followed by step(), which idles the main
 * looper and prints the PluginWrapper.results entries added since the last step. One Userxsdk
 * instance is configured twice from two channel tables, with the init flag cleared between them,
 * then the UserXiaomi and IAPXiaomi plugins are used directly with their own developer table. The
 * shared counter printed keeps each result from being printed twice.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.Hashtable;

import org.cocos2dx.plugin.IAPXiaomi;
import org.cocos2dx.plugin.PluginWrapper;
import org.cocos2dx.plugin.UserXiaomi;
import org.cocos2dx.plugin.Userxsdk;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.melleria.xsdk.xsdkMain;

/**
 * The game's plugin-x side, on the game Activity under Robolectric: creates each plugin, calls
 * it through InterfaceUser / InterfaceIAP and prints what comes back through UserWrapper /
 * IAPWrapper. Run with: mvn -B test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
	/**
	 * Index of the first entry in PluginWrapper.results not yet printed; step() moves it to the
	 * list's end.
	 */
	private int printed = 0;

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		System.out.println("== Userxsdk, UC channel");
		Userxsdk user = new Userxsdk(activity);
		Hashtable<String, String> uc = new Hashtable<String, String>();
		uc.put("channelId", "game_9you");
		uc.put("appId", "10001");
		uc.put("channelConfigId", "uc-1");
		// Gson maps these keys onto the fields of initModelUC of the same names.
		uc.put("channelConfig", "{\"debugMode\":true,\"logLevel\":1,\"cpId\":20087,"
				+ "\"gameId\":119474,\"serverId\":1333,\"serverName\":\"s1\","
				+ "\"enablePayHistory\":true,\"enableLogout\":true}");
		// Results of configuring and logging in may be posted to the main looper, so step()
		// follows each call.
		user.configDeveloperInfo(uc);
		step();
		user.login();
		step();
		System.out.println("isLogined=" + user.isLogined());
		// Sends role data under the "loginGameRole" type as a JSON string.
		user.submitExtendData("loginGameRole", "{\"roleId\":\"r1\",\"roleName\":\"meteor\"}");
		user.logout();
		step();

		System.out.println("== Userxsdk, Xiaomi channel (a second game start)");
		// Resets the init flag to the not-inited state of a fresh start before the same plugin is
		// configured for the second channel.
		xsdkMain.setInited(false);
		// Preset on the public static field before the second channel's login.
		MiCommplatform.account = new MiAccountInfo(10086L, "mi-session", "玩家一号");
		Hashtable<String, String> mi = new Hashtable<String, String>();
		mi.put("channelId", "xiaomi");
		mi.put("appId", "10002");
		mi.put("channelConfigId", "mi-1");
		// This JSON maps onto initModelMi's appId and appKey.
		mi.put("channelConfig", "{\"appId\":\"2882303761517\",\"appKey\":\"5601751735\"}");
		user.configDeveloperInfo(mi);
		step();
		user.login();
		step();
		user.logout();
		step();

		System.out.println("== UserXiaomi and IAPXiaomi");
		Hashtable<String, String> miDev = new Hashtable<String, String>();
		// These keys are spelled "appID" and "appKey", unlike the channel tables, and are read by
		// UserXiaomi and IAPXiaomi directly rather than through a channelConfig JSON.
		miDev.put("appID", "2882303761517");
		miDev.put("appKey", "5601751735");
		UserXiaomi userMi = new UserXiaomi(activity);
		userMi.configDeveloperInfo(miDev);
		userMi.login();
		step();
		IAPXiaomi iap = new IAPXiaomi(activity);
		iap.configDeveloperInfo(miDev);
		Hashtable<String, String> product = new Hashtable<String, String>();
		product.put("productId", "gem_10");
		iap.payForProduct(product);
		step();
	}

	/** Lets the main looper run, then prints the results that came back. */
	private void step() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		// Only results added since the last call are printed; with none, the loop body never runs.
		for (; printed < PluginWrapper.results.size(); printed++) {
			PluginWrapper.Result result = PluginWrapper.results.get(printed);
			System.out.println("result: " + result);
			// A successful Userxsdk result carries Base64 UTF-8 text in msg, decoded here; other
			// plugins' or failed results are printed as they are.
			if (result.plugin instanceof Userxsdk && result.code == 0) {
				System.out.println("  decoded: "
						+ new String(Base64.decode(result.msg, Base64.NO_WRAP), "UTF-8"));
			}
		}
	}
}
