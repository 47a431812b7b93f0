/*
 * Handles the result of a version-check request on the thread whose Looper the handler is bound
 * to. Message 1000 carries the JSON response string, which is parsed into a VersionInfo and
 * compared with the app's version code. Message 1001 carries a failure object, which is reported
 * to the listener as an UpgradeInfo with ERROR status. Both paths clear the manager's requesting
 * flag, also when an exception is caught.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.zaldenex.upgrade.UpgradeInfo;
import com.zaldenex.upgrade.XSJUpgradeManager;

public class UpgradeHandler extends Handler {
	final XSJUpgradeManager upgradeManager;
	
	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
	 * built on a thread that has one.
	 */
	public UpgradeHandler(XSJUpgradeManager upgradeManager) {
		super();
		this.upgradeManager = upgradeManager;
	}

	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1000: {
        	try {
				String json = (String) msg.obj;
				DataLogger.d("DemoUpgrade",
						"http response success.\n" + json);
				VersionInfo newVersionInfo = VersionInfo.createFromJson(json);

				// Only a strictly larger remote code counts: app 5 against server 6 shows the
				// dialog, while 6 against 6 reports false.
				if (newVersionInfo != null
						&& XSJUpgradeManager.getAppVersionCode(upgradeManager) < newVersionInfo.mVersionCode) {
					// 发现新版本，提示用户升级
					XSJUpgradeManager.accessShowUpgradeDialog(upgradeManager,
							XSJUpgradeManager.getActivity(upgradeManager), newVersionInfo,
							newVersionInfo.mEnforce == VersionInfo.ENFORCE);
					if (XSJUpgradeManager.getListener(upgradeManager) != null) {
						XSJUpgradeManager.getListener(upgradeManager).onCheckResult(true);
					}
				} else {
					if (XSJUpgradeManager.getListener(upgradeManager) != null) {
						XSJUpgradeManager.getListener(upgradeManager).onCheckResult(false);
					}
				}

				XSJUpgradeManager.setRequesting(upgradeManager, false);
			} catch (Exception e) {
                DataLogger.e("upgrade response success " , e);
				XSJUpgradeManager.setRequesting(upgradeManager, false);
			}
            break;
        }
        case 1001: {
        	try {
				// http请求失败
				DataLogger.d("DemoUpgrade", "http response failure.");
				Object result = msg.obj;
				DataLogger.d("DemoUpgrade", "\n" + result);				

				if (XSJUpgradeManager.getListener(upgradeManager) != null) {
					UpgradeInfo upgradeInfo = new UpgradeInfo(
							UpgradeStatus.ERROR);
					upgradeInfo.message = result + "\n";
					XSJUpgradeManager.getListener(upgradeManager).onUpgrading(upgradeInfo);
				}

				XSJUpgradeManager.setRequesting(upgradeManager, false);
			} catch (Exception e) {
				DataLogger.e("DemoUpgrade", "upgrade response fail ",e);
				XSJUpgradeManager.setRequesting(upgradeManager, false);
			}
            break;
        }
        default:
        	break;
        }
    }
}
