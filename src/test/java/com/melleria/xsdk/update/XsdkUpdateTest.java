/*
 * Each test starts its own BackendServer through updater(), with a version, notes, package bytes
 * and force flag, and builds an xsdkUpdate against its /update path. The saved package lives at
 * one fixed path that is deleted before each test, and the last backend is stopped after each.
 * checkAndDownload drives check, dialog, download and install in that order, and sign() sets
 * whether the saved package's signature matches the app's.
 */
package com.melleria.xsdk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import support.ExitTrap;

@RunWith(RobolectricTestRunner.class)
public class XsdkUpdateTest {
	/**
	 * The test expects version "2.0" to be saved under this name.
	 */
	private static final File SAVED = new File("/sdcard/updateapp/xsdkUpdate2.0.apk");
	private final Application app = RuntimeEnvironment.getApplication();
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private BackendServer backend;

	@Before
	public void clearSaved() {
		// Deleted first so a file left by an earlier test is not taken for this download.
		SAVED.delete();
	}

	@After
	public void stopBackend() {
		// Null when the test failed before any updater call.
		if (backend != null) {
			backend.stop();
		}
	}

	private xsdkUpdate updater(String version, byte[] apk, boolean force) throws Exception {
		backend = new BackendServer(2, version, "notes", apk, force).start();
		// "a1" and "c1" come back as the appId and channelId in the request query.
		return new xsdkUpdate(activity, backend.url("/update"), "a1", "c1", force,
				android.R.drawable.ic_dialog_info);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs check() and its download until the package is saved and handled. */
	private Intent checkAndDownload(xsdkUpdate update, int size, boolean asks) throws Exception {
		update.check();
		// Polls up to 500 times at 10 ms, about five seconds, for the first dialog.
		for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			idle();
			Thread.sleep(10);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button is visible only when the update asks; a forced update hides it and
		// downloads at once.
		assertEquals(asks, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
		if (asks) {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		}
		// After the click or the forced start, the latest dialog is the progress dialog, titled
		// with the version.
		assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())
				.contains("2.0"));
		// Waits up to about five seconds for the file to reach the served size.
		for (int i = 0; i < 500 && SAVED.length() < size; i++) {
			Thread.sleep(10);
		}
		// Extra time plus an idle let the steps after the download, notification and install
		// start, run on the main looper.
		Thread.sleep(200);
		idle();
		assertEquals(size, SAVED.length());
		// Null when no activity was started, as with a package whose signature differs.
		return shadowOf(app).getNextStartedActivity();
	}

	private void sign(boolean likeApp) {
		PackageInfo archive = new PackageInfo();
		// The archive gets either the same signature bytes as the app's own, set just below, or
		// different ones.
		archive.signatures = new Signature[] { new Signature(likeApp ? "0a0b" : "0c0d") };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(SAVED.getAbsolutePath(), archive);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.signatures = new Signature[] { new Signature("0a0b") };
	}

	private int notifications() {
		// Counts notifications posted through the system NotificationManager.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().size();
	}

	@Test
	public void checkAsksThenDownloadsNotifiesAndInstalls() throws Exception {
		sign(true);
		Intent install = checkAndDownload(updater("2.0", new byte[5000], false), 5000, true);
		// The first request carries the appId and channelId passed to the constructor.
		assertTrue(backend.requests.get(0).endsWith("/update?appId=a1&channelId=c1"));
		// The install intent points at the saved file with the APK MIME type.
		assertEquals("file://" + SAVED, install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// One notification results from a completed unforced download.
		assertEquals(1, notifications());
	}

	@Test
	public void forcedUpdateDownloadsAtOnceAndForeignPackageIsNotInstalled() throws Exception {
		sign(false);
		// A package cut short by an earlier download is fetched again.
		SAVED.getParentFile().mkdirs();
		new FileOutputStream(SAVED).close();
		// Forced, so no button is clicked; the mismatched signature means no install activity
		// starts.
		assertNull(checkAndDownload(updater("2.0", new byte[3000], true), 3000, false));
		// No notification follows the forced download.
		assertEquals(0, notifications());
	}

	@Test
	public void droppedDownloadClosesProgressDialog() throws Exception {
		xsdkUpdate update = updater("2.0", new byte[3000], true);
		// Drains pending work first so the poll below waits for check()'s own posted task.
		idle();
		update.check();
		// Waits up to about five seconds until the main looper has work queued.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		// Stopping the server mid-download drops the connection.
		backend.stop();
		AlertDialog progress = null;
		// Idles until the progress dialog is no longer showing, or about five seconds pass.
		for (int i = 0; i < 500 && (progress == null || progress.isShowing()); i++) {
			idle();
			Thread.sleep(10);
			progress = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertFalse(progress.isShowing());
	}

	@Test
	public void noNewerVersionOrNoPackageShowsNothing() throws Exception {
		// An older version "1.0" and a missing package (null bytes) should both show nothing.
		for (xsdkUpdate update : new xsdkUpdate[] { updater("1.0", new byte[1], false),
				updater("2.0", null, false) }) {
			update.check();
			// A fixed half second, since there is no dialog to wait for.
			for (int i = 0; i < 50; i++) {
				idle();
				Thread.sleep(10);
			}
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void checkResultIsSynchronous() throws Exception {
		assertTrue(updater("1.1", new byte[1], false).checkResult());
		assertFalse(updater("0.9", new byte[1], false).checkResult());
		// A newer version without a package still gives false.
		assertFalse(updater("3.0", null, false).checkResult());
		// checkResult never shows a dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void isNeedUpdateComparesSegments() throws Exception {
		xsdkUpdate update = updater("2.0", null, false);
		// Segments compare as numbers: 9 against 10 makes "1.2.10" newer, where a text comparison
		// would not.
		assertTrue(update.isNeedUpdate("1.2.9", "1.2.10"));
		assertFalse(update.isNeedUpdate("1.2.10", "1.2.9"));
		assertTrue(update.isNeedUpdate("1.9", "2.0"));
		assertFalse(update.isNeedUpdate("2.0", "1.9.9"));
		assertFalse(update.isNeedUpdate("2.0", "2.0"));
		// A missing segment counts as lower, so "1.0.1" is newer than "1.0".
		assertTrue(update.isNeedUpdate("1.0", "1.0.1"));
		// An empty current version gives false.
		assertFalse(update.isNeedUpdate("", "2.0"));
	}

	@Test
	public void offlineShowsDialogThatLeaves() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline; the constructor then shows a dialog at once,
		// without check().
		shadowOf(cm).setActiveNetworkInfo(null);
		updater("2.0", null, false);
		final AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offline.isShowing());
		// The negative button should end the process with status 0, as ExitTrap reports it.
		assertEquals(0, ExitTrap.exitStatus(new Runnable() {
			public void run() {
				offline.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
				idle();
			}
		}));
	}
}
