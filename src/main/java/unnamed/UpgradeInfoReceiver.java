/*
 * Forwards each UpgradeInfo parcelled under "upgrade_info" to the manager's current listener. A
 * broadcast without that extra, or one arriving while there is no listener, is dropped. For a
 * registered receiver onReceive runs on the main thread, which is why LibraryExample idles the
 * main looper while waiting.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldenex.upgrade.IUpgradeListener;
import com.zaldenex.upgrade.UpgradeInfo;
import com.zaldenex.upgrade.XSJUpgradeManager;

/**
 * 接收UpgradeService广播的升级状态
 */
public class UpgradeInfoReceiver extends BroadcastReceiver {
	private final XSJUpgradeManager upgradeManager;

	public UpgradeInfoReceiver(XSJUpgradeManager upgradeManager) {
		this.upgradeManager = upgradeManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		UpgradeInfo info = intent.getParcelableExtra("upgrade_info");
		IUpgradeListener listener = XSJUpgradeManager.getListener(upgradeManager);
		if (info != null && listener != null) {
			listener.onUpgrading(info);
		}
	}
}
