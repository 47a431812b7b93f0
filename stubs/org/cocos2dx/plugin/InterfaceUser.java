/* Stand-in for plugin-x's user-plugin interface (see PluginWrapper). */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceUser {
	void configDeveloperInfo(Hashtable<String, String> devInfo);

	void login();

	void logout();

	boolean isLogined();

	String getSessionID();

	void setDebugMode(boolean debug);

	String getSDKVersion();

	String getPluginVersion();

	void submitExtendData(String funcName, String jsonData);
}
