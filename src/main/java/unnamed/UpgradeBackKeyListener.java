package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.zaldenex.upgrade.IUpgradeListener;
import com.zaldenex.upgrade.XSJUpgradeManager;

/**
 * 升级对话框的back键
 */
public class UpgradeBackKeyListener implements DialogInterface.OnKeyListener {
	private final XSJUpgradeManager upgradeManager;

	public UpgradeBackKeyListener(XSJUpgradeManager upgradeManager) {
		this.upgradeManager = upgradeManager;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// A press gives a down and an up event; it is reported once, on the up.
		IUpgradeListener listener = XSJUpgradeManager.getListener(upgradeManager);
		if (event.getAction() == KeyEvent.ACTION_UP && listener != null) {
			listener.onDialogBackPressed();
		}
		return true;
	}
}
