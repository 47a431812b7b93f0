/*
 * Tests the upgrade flow under Robolectric. XSJUpgradeManager posts a version check to a local
 * BackendServer, reached through the JVM's http.proxyHost and http.proxyPort properties. The
 * listener appends each callback to heard, and the tests then press buttons on the shown
 * AlertDialog or run UpgradeService on the intent that "update now" started. Most tests go through
 * check(), which sets the proxy before onCreate and checkUpgrade, and through waitFor, which pumps
 * the main looper until the background callbacks have arrived. The last two tests check
 * VersionInfo parsing, Parcel round trips and size formatting without the server.
 */
package com.zaldenex.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;

import backend.BackendServer;

import com.zaldenex.core.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.UpgradeStatus;
import unnamed.UpgradeStrings;
import unnamed.VersionInfo;

@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Taken from getInstance rather than built for each test, so tearDown calls onDestroy on it
	 * with this test's activity after every test.
	 */
	private final XSJUpgradeManager manager = XSJUpgradeManager.getInstance();
	/**
	 * Callbacks in arrival order: a Boolean for the check result, an UpgradeStatus for each
	 * progress step and "back" for the back key. Tests read it by index, so the order of events is
	 * part of what they assert.
	 */
	private final List<Object> heard = new ArrayList<Object>();
	private BackendServer backend;

	private final IUpgradeListener listener = new IUpgradeListener() {
		public void onCheckResult(boolean hasNew) {
			heard.add(hasNew);
		}

		public void onUpgrading(UpgradeInfo info) {
			heard.add(info.status);
		}

		public void onDialogBackPressed() {
			heard.add("back");
		}
	};

	@After
	public void tearDown() {
		// The manager is released before the server stops, and the proxy properties are then
		// cleared because they are JVM-wide and would otherwise send the next test's HTTP to a
		// server that has stopped.
		manager.onDestroy(activity);
		if (backend != null) {
			backend.stop();
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * Polls at most 1000 rounds of about 10 ms each, roughly 10 seconds in all, and stops once
	 * heard holds count events. The assert also fails when more events than expected arrived, and
	 * its message lists heard.
	 */
	private void waitFor(int count) throws InterruptedException {
		for (int i = 0; i < 1000 && heard.size() < count; i++) {
			// Runs whatever has been posted to the main thread, which is where the listener's
			// callbacks are delivered.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(heard.toString(), count, heard.size());
	}

	/** Starts the backend with a release, reached as the device's proxy, and runs the check. */
	private void check(int versionCode, boolean enforce) throws Exception {
		// Offers version name 2.0 with the given code and a 2500-byte package; the download test
		// later checks that exactly 2500 bytes land on disk.
		backend = new BackendServer(versionCode, "2.0", "新版本说明", new byte[2500], enforce).start();
		// The manager requests a fixed remote host, and the proxy setting routes that request to
		// the local server, so the server records it with an absolute URI.
		System.setProperty("http.proxyHost", backend.host());
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		// onCreate must come before checkUpgrade. The check result is always the first event, so
		// waitFor(1) waits only for it.
		manager.onCreate(activity);
		manager.checkUpgrade(activity, listener);
		waitFor(1);
	}

	@Test
	public void newerVersionShowsDialogAndUpdateNowStartsService() throws Exception {
		check(2, false);
		assertEquals(true, heard.get(0));
		// The request arrives through the proxy, so the recorded URI is absolute rather than just
		// /version.
		assertEquals("POST https://api.updates.example/version", backend.requests.get(0));
		// The three ids come from the application's meta-data; missingIdThrows removes one of them
		// to reach the error path.
		assertEquals("1001", backend.lastForm.get("channelId"));
		assertEquals("2001", backend.lastForm.get("adId"));
		assertEquals("3001", backend.lastForm.get("gameId"));
		// The installed app reports versionCode 1, so the server's 2 counts as newer: the check
		// result is true and the dialog appears. Compare sameVersionGivesNoDialog, where 1 against
		// 1 gives false.
		assertEquals("1", backend.lastForm.get("versionCode"));
		assertEquals(app.getPackageName(), backend.lastForm.get("packageName"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本说明", shadowOf(dialog).getMessage());
		// When enforce is false, the "later" button is shown.
		assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		// The click posts its work to the main thread, so the looper is idled before reading the
		// START event.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UpgradeStatus.START, heard.get(1));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(UpgradeService.class.getName(), started.getComponent().getClassName());
		// The started service intent carries the parsed release as a parcelable under "version",
		// including the download URL the server announced.
		VersionInfo info = started.getParcelableExtra("version");
		assertEquals(2, info.mVersionCode);
		assertEquals(backend.url("/package.apk"), info.mDownloadURL);
	}

	@Test
	public void dialogLaterAndBackKey() throws Exception {
		check(2, false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The back key needs both the down and the up event. heard growing only to 2 shows that
		// the pair yields a single "back".
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("back", heard.get(1));
		assertEquals(2, heard.size());
		// The negative button reports DELAY once the main looper has run.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UpgradeStatus.DELAY, heard.get(2));
	}

	@Test
	public void enforcedReleaseHasNoLaterButton() throws Exception {
		check(2, true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// When the release is enforced, the "later" button is hidden entirely.
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void sameVersionGivesNoDialog() throws Exception {
		// The server's versionCode equals the installed 1, so the check reports false and no
		// dialog is built.
		check(1, false);
		assertEquals(false, heard.get(0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void failedRequestGivesError() throws Exception {
		// A null package is enough here because the request never reaches the server.
		backend = new BackendServer(2, "2.0", "x", null, false).start();
		System.setProperty("http.proxyHost", backend.host());
		// Nothing listens on loopback port 1, so the connection fails and ERROR becomes the only
		// event in place of a check result.
		System.setProperty("http.proxyPort", "1");
		manager.onCreate(activity);
		manager.checkUpgrade(activity, listener);
		waitFor(1);
		assertEquals(UpgradeStatus.ERROR, heard.get(0));
	}

	@Test
	public void missingIdThrows() throws Exception {
		backend = new BackendServer(2, "2.0", "x", null, false).start();
		// Removing XSJ_ADID makes checkUpgrade throw straight away, on the calling thread, with
		// the key's name in the message.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.remove("XSJ_ADID");
		manager.onCreate(activity);
		try {
			manager.checkUpgrade(activity, listener);
			fail("missing XSJ_ADID throws");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("XSJ_ADID"));
		}
	}

	/** Runs UpgradeService on the intent "update now" started, as Android would. */
	private File download(boolean signedLikeApp) throws Exception {
		check(2, false);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// The service saves the package in the cache directory under the release's version name
		// plus ".apk", so the file is known before the download starts.
		File apk = new File(FileUtils.getCacheDir(app, true, true), "2.0.apk");
		PackageInfo archive = new PackageInfo();
		// The archive's signature matches the app's signature set below only when signedLikeApp is
		// true; otherwise the service must treat it as foreign.
		archive.signatures = new Signature[] { new Signature(signedLikeApp ? "0a0b" : "0c0d") };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.signatures = new Signature[] { new Signature("0a0b") };
		// Runs the service's work on this thread. Its events reach heard through the main looper,
		// which is why callers still call waitFor.
		Robolectric.buildIntentService(UpgradeService.class, started).create().handleIntent();
		return apk;
	}

	@Test
	public void serviceDownloadsAndInstallsPackageSignedLikeApp() throws Exception {
		// Apps targeting Android 7 or later may not open world-writable preferences.
		app.getApplicationInfo().targetSdkVersion = 24;
		File apk = download(true);
		// The seven events are: true, START, a series of DOWNLOADING steps at indexes 2 to 4,
		// DOWNLOAD_FINISHED and INSTALLING. Index 3 is not asserted.
		waitFor(7);
		assertEquals(UpgradeStatus.DOWNLOADING, heard.get(2));
		assertEquals(UpgradeStatus.DOWNLOADING, heard.get(4));
		assertEquals(UpgradeStatus.DOWNLOAD_FINISHED, heard.get(5));
		assertEquals(UpgradeStatus.INSTALLING, heard.get(6));
		assertEquals(2500, apk.length());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk.getAbsolutePath(), install.getDataString());

		// The same version, already downloaded, installs without a new download.
		int requests = backend.requests.size();
		// Builds the service intent by hand for the same versionCode 2 and name 2.0, so the
		// service finds 2.0.apk already in the cache. An unchanged request count then shows that
		// no second download happened.
		Intent again = new Intent(app, UpgradeService.class).putExtra("version",
				(android.os.Parcelable) VersionInfo.createFromJson("{\"content\":{\"versionCode\":2,"
						+ "\"version\":\"2.0\",\"url\":\"" + backend.url("/package.apk") + "\"}}"));
		Robolectric.buildIntentService(UpgradeService.class, again).create().handleIntent();
		waitFor(8);
		assertEquals(UpgradeStatus.INSTALLING, heard.get(7));
		assertEquals(requests, backend.requests.size());
	}

	@Test
	public void serviceRejectsForeignSignature() throws Exception {
		File apk = download(false);
		// With a foreign signature, ERROR replaces DOWNLOAD_FINISHED at index 5. The file is
		// deleted and no install activity starts.
		waitFor(6);
		assertEquals(UpgradeStatus.ERROR, heard.get(5));
		assertFalse(apk.exists());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void versionInfoFromJsonEdgeCases() {
		// Null, empty text, a "content" that is not an object and malformed JSON all give null
		// rather than an exception.
		assertNull(VersionInfo.createFromJson(null));
		assertNull(VersionInfo.createFromJson(""));
		assertNull(VersionInfo.createFromJson("{\"content\":\"text\"}"));
		assertNull(VersionInfo.createFromJson("{broken"));
		// Missing fields fall back to 0 for the code and to null for the description and the URL.
		VersionInfo bare = VersionInfo.createFromJson("{\"content\":{\"version\":\"3.1\"}}");
		assertEquals("3.1", bare.mVersionName);
		assertEquals(0, bare.mVersionCode);
		assertNull(bare.mDescription);
		assertNull(bare.mDownloadURL);
		// The inner "content" field is the Base64 description, decoded to text, and enforce 1 maps
		// to VersionInfo.ENFORCE.
		VersionInfo full = VersionInfo.createFromJson("{\"content\":{\"versionCode\":5,"
				+ "\"content\":\"5L+u5aSN\",\"enforce\":1}}");
		assertEquals("修复", full.mDescription);
		assertEquals(VersionInfo.ENFORCE, full.mEnforce);
	}

	@Test
	public void parcelRoundTripsAndReadableSizes() {
		VersionInfo version = VersionInfo.createFromJson("{\"content\":{\"versionCode\":5,"
				+ "\"version\":\"5.0\",\"content\":\"5L+u5aSN\",\"url\":\"u\",\"enforce\":1}}");
		Parcel parcel = Parcel.obtain();
		version.writeToParcel(parcel, 0);
		// Rewinds the parcel before reading, since reading starts at the current position. The
		// copies are compared through toString.
		parcel.setDataPosition(0);
		assertEquals(version.toString(), VersionInfo.CREATOR.createFromParcel(parcel).toString());

		UpgradeInfo info = new UpgradeInfo(UpgradeStatus.DOWNLOADING, "m", "5.0");
		info.downloadSize = 10;
		info.totalSize = 20;
		parcel = Parcel.obtain();
		info.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		assertEquals(info.toString(), UpgradeInfo.CREATOR.createFromParcel(parcel).toString());

		// 100L << 20 is 104857600 bytes, shown as "100MB". 1536 is 1.5 × 1024, shown as "1.5KB".
		// 512 is below 1024 and stays in bytes as "512B".
		assertEquals("100MB", info.getReadable(100L << 20));
		assertEquals("1.5KB", info.getReadable(1536));
		assertEquals("512B", info.getReadable(512));
		// The no-space message quotes the same 100MB figure that getReadable produces.
		assertTrue(UpgradeStrings.STR_NO_SPACE.contains("100MB"));
	}
}
