/*
 * Gson fills these private fields by reflection, as there are no setters; a key missing from the
 * JSON leaves its field at the Java default of false, 0 or null, so the getters never fail on
 * absent keys.
 */
package com.melleria.xsdk;

/**
 * UC channel init settings, mapped by Gson from the "channelConfig" JSON.
 */
public class initModelUC {
	private boolean debugMode;
	private int logLevel;
	private int cpId;
	private int gameId;
	private int serverId;
	private String serverName;
	private boolean enablePayHistory;
	private boolean enableLogout;

	public boolean isDebugMode() {
		return debugMode;
	}

	public int getLogLevel() {
		return logLevel;
	}

	public int getCpId() {
		return cpId;
	}

	public int getGameId() {
		return gameId;
	}

	public int getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public boolean isEnablePayHistory() {
		return enablePayHistory;
	}

	public boolean isEnableLogout() {
		return enableLogout;
	}
}
