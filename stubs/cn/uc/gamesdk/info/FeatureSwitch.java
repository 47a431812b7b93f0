/* Stand-in for the UC game SDK's feature switches (see UCGameSDK). */
package cn.uc.gamesdk.info;

public class FeatureSwitch {
	public final boolean enablePayHistory, enableLogout;

	public FeatureSwitch(boolean enablePayHistory, boolean enableLogout) {
		this.enablePayHistory = enablePayHistory;
		this.enableLogout = enableLogout;
	}
}
