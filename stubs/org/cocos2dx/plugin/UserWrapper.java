/* Stand-in for plugin-x's user-plugin result hook (see PluginWrapper). */
package org.cocos2dx.plugin;

public class UserWrapper {
	public static void onActionResult(InterfaceUser plugin, int code, String msg) {
		PluginWrapper.addResult(plugin, code, msg);
	}
}
