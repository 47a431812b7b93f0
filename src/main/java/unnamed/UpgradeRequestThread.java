package unnamed;

import android.content.Context;

import com.zaldenex.upgrade.XSJUpgradeManager;

/**
 * 请求版本信息的线程
 */
public class UpgradeRequestThread extends Thread {
	private final XSJUpgradeManager upgradeManager;
	private final Context context;

	public UpgradeRequestThread(XSJUpgradeManager upgradeManager, Context context) {
		this.upgradeManager = upgradeManager;
		this.context = context;
		// Marked here, on the caller's thread, so a second checkUpgrade sees the request at once.
		XSJUpgradeManager.setRequesting(upgradeManager, true);
	}

	@Override
	public void run() {
		XSJUpgradeManager.accessRequestVersionInfo(upgradeManager, context);
	}
}
