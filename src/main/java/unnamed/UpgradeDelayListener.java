/*
 * Reports DELAY to the manager's listener and starts nothing; the AlertDialog button closes the
 * dialog itself.
 */
package unnamed;

import android.content.DialogInterface;

import com.zaldenex.upgrade.IUpgradeListener;
import com.zaldenex.upgrade.UpgradeInfo;
import com.zaldenex.upgrade.XSJUpgradeManager;

/**
 * "稍后更新"
 */
public class UpgradeDelayListener implements DialogInterface.OnClickListener {
	private final XSJUpgradeManager upgradeManager;

	public UpgradeDelayListener(XSJUpgradeManager upgradeManager) {
		this.upgradeManager = upgradeManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Read at click time; with no listener the click has no effect here.
		IUpgradeListener listener = XSJUpgradeManager.getListener(upgradeManager);
		if (listener != null) {
			listener.onUpgrading(new UpgradeInfo(UpgradeStatus.DELAY));
		}
	}
}
