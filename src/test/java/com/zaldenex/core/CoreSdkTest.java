/*
 * Checks the core utilities under Robolectric against a local BackendServer started before each
 * test and stopped after, with the proxy properties cleared so one test's settings never reach the
 * next. Tests cover SDK init with log capture and crash handling, the HTTP helper with and without
 * a proxy, JSON round trips, background tasks, SIM lookups, stream helpers, and log gating with
 * dialog dismissal.
 */
package com.zaldenex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import backend.BackendServer;

import com.zaldenex.core.task.XSJBaseTask;
import com.zaldenex.core.utils.FileUtils;
import com.zaldenex.core.utils.LogcatHelper;
import com.zaldenex.core.utils.SIMUtil;
import com.zaldenex.core.utils.StreamUtil;
import com.zaldenex.core.utils.XSJJsonAdapter;
import com.zaldenex.core.utils.XSJLogUtil;
import com.zaldenex.core.utils.XSJNetworkHelper;
import com.zaldenex.data.util.DialogTools;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.DataLogger;

@RunWith(RobolectricTestRunner.class)
public class CoreSdkTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		// A 10-byte package and version code 2, which appears as "versionCode":2 in responses.
		backend = new BackendServer(2, "2.0", "notes", new byte[10], false).start();
	}

	@After
	public void stopBackend() {
		backend.stop();
		// networkHelperGetsAndPosts sets these, and without clearing later requests in the JVM
		// would go through the proxy.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void initStartsLogCaptureAndCrashHandler() throws Exception {
		try {
			// A null context is rejected with IllegalArgumentException; fail runs only if no
			// exception was thrown.
			XSJSdkCore.getInstance().init(null, true);
			fail("a null context throws");
		} catch (IllegalArgumentException expected) {
		}
		final Throwable[] handedOn = new Throwable[1];
		// Saved to restore in finally, so later tests keep the runner's handler.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Installed before init so CrashHandler stores it as the previous handler and the hand-on
		// can be observed.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				handedOn[0] = e;
			}
		});
		try {
			XSJSdkCore.getInstance().init(app, true);
			assertTrue(XSJLogUtil.LOG_ENABLE);
			// create is false here because the directory is only read.
			File dir = FileUtils.getCacheDir(app, true, false);
			File log = new File(dir, LogcatHelper.LOG_FILE);
			// Waits up to about five seconds for the daemon logcat thread to write its first line.
			for (int i = 0; i < 500 && log.length() == 0; i++) {
				Thread.sleep(10);
			}
			String logged = StreamUtil.InputStream2String(new FileInputStream(log));
			// Expects the text the test environment's logcat process emits.
			assertTrue(logged, logged.contains("logcat stand-in"));

			Thread crashing = new Thread(new Runnable() {
				public void run() {
					throw new IllegalStateException("boom");
				}
			});
			crashing.start();
			// The default handler runs on the dying thread before it ends, so after join both the
			// crash file and the hand-on are in place.
			crashing.join();
			assertEquals("boom", handedOn[0].getMessage());
			boolean crashFile = false;
			for (File f : dir.listFiles()) {
				// Any file named crash-* whose text contains "boom" counts.
				crashFile |= f.getName().startsWith("crash-")
						&& StreamUtil.InputStream2String(new FileInputStream(f)).contains("boom");
			}
			assertTrue(crashFile);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void networkHelperGetsAndPosts() throws Exception {
		XSJNetworkHelper.initConnectivityOnce(app);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("X-Game", "1");
		// httpGet returns the HTTP status and writes the body to out.
		assertEquals(200, XSJNetworkHelper.httpGet(backend.url("/update?appId=a1&channelId=c1"),
				headers, out));
		assertTrue(out.toString("UTF-8").contains("\"appId\":\"a1\""));

		// A body cut short by a dropped connection is a failure, not a 200.
		final ServerSocket dropping = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(new Runnable() {
			public void run() {
				try (Socket socket = dropping.accept()) {
					BufferedReader request = new BufferedReader(
							new InputStreamReader(socket.getInputStream(), "UTF-8"));
					// Reads request lines until the blank line that ends the headers.
					while (!request.readLine().isEmpty()) {
					}
					// Promises 100 body bytes but sends 7, then try-with-resources closes the
					// socket, so the body is cut short.
					socket.getOutputStream().write(
							"HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\npartial".getBytes("UTF-8"));
				} catch (Exception e) {
				}
			}
		}).start();
		// The short body must give -1, not 200.
		assertEquals(-1, XSJNetworkHelper.httpGet("http://" + backend.host() + ":"
				+ dropping.getLocalPort() + "/", null, out));
		dropping.close();

		// Off Wi-Fi the system proxy carries the request, with its absolute URI.
		System.setProperty("http.proxyHost", backend.host());
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		out.reset();
		assertEquals(200, XSJNetworkHelper.httpPostJson("http://api.updates.example/version", null,
				"{\"k\":\"值\"}".getBytes("UTF-8"), out));
		// The JSON body reaches the backend as the form field "request", non-ASCII text intact.
		assertEquals("{\"k\":\"值\"}", backend.lastForm.get("request"));
		assertTrue(out.toString("UTF-8").contains("\"versionCode\":2"));
		assertEquals("POST http://api.updates.example/version",
				backend.requests.get(backend.requests.size() - 1));

		int sent = backend.requests.size();
		// An empty parameter list gives -1 without sending anything, so the request count stays
		// the same.
		assertEquals(-1, XSJNetworkHelper.httpPostParams(backend.url("/version"), null,
				new ArrayList<NameValuePair>(), out));
		assertEquals(sent, backend.requests.size());

		// On Wi-Fi no proxy is used: the game's host doesn't resolve here.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network makes the helper skip the proxy, so the unresolvable host
		// fails with -1.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
		assertEquals(-1, XSJNetworkHelper.httpPostJson("http://api.updates.example/version", null,
				"{}".getBytes("UTF-8"), out));
		assertEquals(sent, backend.requests.size());
	}

	/**
	 * Package-private fields are enough, as Gson reads and writes them by reflection.
	 */
	public static class Req {
		String name;
		int level;
	}

	@Test
	public void jsonAdapterRoundTrip() {
		Req req = new Req();
		req.name = "玩家";
		req.level = 7;
		String json = XSJJsonAdapter.toJson(req);
		Req back = (Req) XSJJsonAdapter.fromJson(json, Req.class);
		assertEquals("玩家", back.name);
		assertEquals(7, back.level);
		// Malformed JSON returns null instead of throwing.
		assertNull(XSJJsonAdapter.fromJson("{broken", Req.class));
	}

	@Test
	public void baseTaskReportsResultOrFailure() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final String[] finished = new String[2];
		XSJBaseTask ok = new XSJBaseTask(activity, true) {
			protected String performTask(String... params) {
				return params[0] + "-done";
			}

			protected void onTaskFinished(String result) {
				finished[0] = result;
			}
		};
		XSJBaseTask failing = new XSJBaseTask(activity, false) {
			protected String performTask(String... params) {
				throw new IllegalStateException("task failed");
			}

			protected void onTaskFinished(String result) {
				finished[1] = result;
			}
		};
		ok.execute("job");
		// execute returns at once while performTask runs in the background, so the task is not yet
		// finished.
		assertTrue(ok.getStatus() != android.os.AsyncTask.Status.FINISHED);
		// The task built with true is the one whose spinner dialog shows.
		Dialog spinner = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		failing.execute();
		// Pumps the main looper, where onTaskFinished runs, for up to about five seconds.
		for (int i = 0; i < 500 && (finished[0] == null || finished[1] == null); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("job-done", finished[0]);
		// The exception from performTask becomes the result "-1".
		assertEquals("-1", finished[1]);
		// The spinner is dismissed once the tasks finish.
		assertFalse(spinner.isShowing());
	}

	@Test
	public void simUtilReadsOperatorStateAndNumber() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Known codes map to operator constants; any other code, such as "46011", comes back
		// unchanged and an empty one stays empty.
		String[][] operators = { { "46000", SIMUtil.CHINA_MOBILE }, { "46002", SIMUtil.CHINA_MOBILE },
				{ "46001", SIMUtil.CHINA_UNICOM }, { "46003", SIMUtil.CHINA_TELECOM },
				{ "46011", "46011" }, { "", "" } };
		for (String[] op : operators) {
			shadowOf(tm).setSimOperator(op[0]);
			assertEquals(op[1], SIMUtil.getSimOperator(app));
		}
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		assertTrue(SIMUtil.isSimReady(app));
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertFalse(SIMUtil.isSimReady(app));
		shadowOf(tm).setLine1Number("13800000000");
		assertEquals("13800000000", SIMUtil.getPhoneNumber(app));
	}

	@Test
	public void streamUtilReadsAndWrites() throws Exception {
		assertEquals("中文 text", StreamUtil.InputStream2String(
				new ByteArrayInputStream("中文 text".getBytes("UTF-8"))));
		assertNull(StreamUtil.InputStream2String(null));
		File file = new File(app.getCacheDir(), "stream.txt");
		StreamUtil.InputStream2File(new ByteArrayInputStream("saved".getBytes("UTF-8")), file);
		assertEquals("saved", StreamUtil.InputStream2String(new FileInputStream(file)));
		assertEquals("saved", StreamUtil.InputStream2String(StreamUtil.File2Stream(null, file)));
		assertEquals("文字", StreamUtil.InputStream2String(StreamUtil.String2InputStream(null, "文字")));
	}

	@Test
	public void dataLoggerGatesDebugLinesAndDialogToolsHidesDialog() {
		DataLogger.DEBUG = false;
		DataLogger.ENV_DEBUG = false;
		DataLogger.d("quiet");
		DataLogger.e("loud");
		// d() is dropped while both flags are false, and e() always logs, so one line is logged
		// under the tag that ConfigUtil also checks.
		assertEquals(1, ShadowLog.getLogsForTag("DemoData").size());
		DataLogger.ENV_DEBUG = true;
		DataLogger.d("env");
		DataLogger.ENV_DEBUG = false;
		DataLogger.DEBUG = true;
		DataLogger.d("debug");
		DataLogger.DEBUG = false;
		// "env" and "debug" each log because one flag was true, giving 1 + 2 = 3 lines.
		assertEquals(3, ShadowLog.getLogsForTag("DemoData").size());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("m").show();
		// Kept from dismissing (as a button click would) until enabled again.
		DialogTools.enableDialogDismiss(dialog, false);
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		// dismiss() was ignored while disabled.
		assertTrue(dialog.isShowing());
		DialogTools.enableDialogDismiss(dialog, true);
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		// Once enabled again, dismiss() closes the dialog.
		assertFalse(dialog.isShowing());
	}
}
