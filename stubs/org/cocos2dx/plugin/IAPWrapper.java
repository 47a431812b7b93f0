/* Stand-in for plugin-x's payment-plugin result hook (see PluginWrapper). */
package org.cocos2dx.plugin;

public class IAPWrapper {
	public static void onPayResult(InterfaceIAP plugin, int code, String msg) {
		PluginWrapper.addResult(plugin, code, msg);
	}
}
