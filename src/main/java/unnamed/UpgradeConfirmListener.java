/*
 * The click starts UpgradeService with the chosen VersionInfo under "version", then tells the
 * manager's listener START at once. The listener is read on each click, not kept, so a listener
 * set later still gets it, and a missing one only skips the report.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;

import com.zaldenex.upgrade.IUpgradeListener;
import com.zaldenex.upgrade.UpgradeInfo;
import com.zaldenex.upgrade.UpgradeService;
import com.zaldenex.upgrade.XSJUpgradeManager;

/**
 * "立即更新"：启动下载服务
 */
public class UpgradeConfirmListener implements DialogInterface.OnClickListener {
	private final XSJUpgradeManager upgradeManager;
	private final Activity activity;
	private final VersionInfo versionInfo;

	public UpgradeConfirmListener(XSJUpgradeManager upgradeManager, Activity activity,
			VersionInfo versionInfo) {
		this.upgradeManager = upgradeManager;
		this.activity = activity;
		this.versionInfo = versionInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, UpgradeService.class);
		// The cast picks the Parcelable overload of putExtra; a VersionInfo that is not Parcelable
		// throws ClassCastException.
		intent.putExtra("version", (Parcelable) versionInfo);
		activity.startService(intent);
		IUpgradeListener listener = XSJUpgradeManager.getListener(upgradeManager);
		if (listener != null) {
			// START is reported right after startService returns, before the service has done any
			// work.
			listener.onUpgrading(new UpgradeInfo(UpgradeStatus.START));
		}
	}
}
