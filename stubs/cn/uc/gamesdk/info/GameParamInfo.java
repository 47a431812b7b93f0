/* Stand-in for the UC game SDK's game parameters (see UCGameSDK); its fields are what init was given. */
package cn.uc.gamesdk.info;

public class GameParamInfo {
	public int cpId, gameId, serverId;
	public String serverName;
	public FeatureSwitch featureSwitch;
	public ExInfo exInfo;

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setFeatureSwitch(FeatureSwitch featureSwitch) {
		this.featureSwitch = featureSwitch;
	}

	public void setExInfo(ExInfo exInfo) {
		this.exInfo = exInfo;
	}
}
