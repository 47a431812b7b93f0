/*
 * One test method runs each step in turn against a local BackendServer, sharing the Robolectric
 * application and one Activity. The two volatile flags carry the upgrade listener's progress back
 * to polling loops that pump the main looper until the callback arrives. The order matters: core
 * init comes first, then onCreate, checkUpgrade, the dialog click and the started service, then
 * the separate xsdkUpdate check and the crash report, and the backend is stopped last.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import com.melleria.xsdk.update.xsdkUpdate;
import com.zaldenex.core.XSJSdkCore;
import com.zaldenex.upgrade.IUpgradeListener;
import com.zaldenex.upgrade.UpgradeInfo;
import com.zaldenex.upgrade.UpgradeService;
import com.zaldenex.upgrade.XSJUpgradeManager;

import java.io.File;
import java.io.FileWriter;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.HttpSenderEx;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.UpgradeStatus;

/**
 * What an app does with the library parts, under Robolectric, against the backend stand-in on
 * loopback: core init, upgrade check and "update now", update check, crash report.
 * Run with: mvn -B test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
	/**
	 * Volatile so a write from whichever thread runs the listener callback is seen by the polling
	 * loop in run().
	 */
	private volatile boolean checked;
	private volatile boolean downloadEnded;

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Serves 3000 zero bytes as the package; the last argument is the same force flag that
		// XsdkUpdateTest's updater passes, here not forced.
		BackendServer backend = new BackendServer(2, "2.0", "修复若干问题", new byte[3000], false)
				.start();
		// The upgrade URL names the game's own host: reach the stand-in as the device's proxy.
		System.setProperty("http.proxyHost", backend.host());
		// These properties stay set for the rest of the JVM; CoreSdkTest clears them in its
		// @After.
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));

		// With true, as CoreSdkTest checks, SDK logging is turned on and logcat capture and the
		// crash handler start; a null context throws IllegalArgumentException.
		XSJSdkCore.getInstance().init(app, true);
		// FileUtils.getCacheDir prefers this external cache directory when storage is mounted, so
		// the logcat and crash files land here.
		System.out.println("core init done, log and crash files in " + app.getExternalCacheDir());

		XSJUpgradeManager upgrade = XSJUpgradeManager.getInstance();
		// Paired with the onDestroy call once the download has ended.
		upgrade.onCreate(activity);
		upgrade.checkUpgrade(activity, new IUpgradeListener() {
			public void onCheckResult(boolean hasNew) {
				System.out.println("upgrade onCheckResult(" + hasNew + ")");
				checked = true;
			}

			public void onUpgrading(UpgradeInfo info) {
				System.out.println("upgrade onUpgrading: " + info);
				// Either terminal status ends the wait; |= keeps the flag true if a later status
				// arrives.
				downloadEnded |= info.status == UpgradeStatus.ERROR
						|| info.status == UpgradeStatus.INSTALLING;
			}

			public void onDialogBackPressed() {
				System.out.println("upgrade onDialogBackPressed");
			}
		});
		// No timeout: this loops until onCheckResult runs; idle() runs tasks posted to the main
		// looper, and the sleep gives the request thread time.
		while (!checked) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Expects the check to have found the newer version and shown its dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("upgrade dialog: " + shadowOf(dialog).getMessage());
		// The positive button runs UpgradeConfirmListener, which starts UpgradeService with the
		// version extra and reports START to the listener.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric records a started service without running it: run it as Android would.
		Intent started = shadowOf(app).getNextStartedService();
		// handleIntent does the service's work on this thread; statuses reach the listener through
		// UpgradeInfoReceiver while the loop below idles the looper.
		Robolectric.buildIntentService(UpgradeService.class, started).create().handleIntent();
		while (!downloadEnded) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		upgrade.onDestroy(activity);

		// Per XsdkUpdateTest, the request goes to /update with appId and channelId in the query.
		xsdkUpdate update = new xsdkUpdate(activity, backend.url("/update"), "10001", "game_9you",
				false, android.R.drawable.ic_dialog_info);
		// checkResult blocks for the answer and shows no dialog: true for a newer version with a
		// package, false otherwise.
		System.out.println("xsdkUpdate checkResult: " + update.checkResult());

		// Points ACRA's form submission at the backend's /report path.
		ACRA.getConfig().setFormUri(backend.url("/report"));
		// A real file is written so the CRASH_DUMP field names something that exists.
		File dump = new File(app.getCacheDir(), "native.dmp");
		FileWriter writer = new FileWriter(dump);
		writer.write("native crash dump");
		writer.close();
		CrashReportData report = new CrashReportData();
		report.put(ReportField.STACK_TRACE, "java.lang.IllegalStateException: demo");
		report.put(ReportField.CRASH_DUMP, dump.getAbsolutePath());
		new HttpSenderEx(null).send(report);
		System.out.println("crash report sent, reports on the backend: " + backend.reports.size());
		backend.stop();
	}
}
