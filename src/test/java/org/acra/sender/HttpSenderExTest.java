/*
 * Tests HttpSenderEx against a local BackendServer. Before each test, ACRA's form URI is pointed
 * at the server's /report path. The multipart bodies the server receives are read back from
 * backend.reports, and error codes passed to HttpFileUploadListener are collected in errors. The
 * tests cover the report JSON and crash-dump parts, the one-file limit of executeRequest, and how
 * URL and network failures are reported.
 */
package org.acra.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import backend.BackendServer;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpSenderExTest {
	private BackendServer backend;
	private final List<Integer> errors = new ArrayList<Integer>();
	private final HttpSenderEx.HttpFileUploadListener listener = new HttpSenderEx.HttpFileUploadListener() {
		public void onRequestProgress(int progress) {
		}

		public void onRequestError(int errorCode) {
			errors.add(errorCode);
		}
	};

	@Before
	public void startBackend() throws Exception {
		backend = new BackendServer(1, "1.0", "", null, false).start();
		// ACRA.getConfig is shared, so each test either relies on this URI or overwrites it before
		// sending.
		ACRA.getConfig().setFormUri(backend.url("/report"));
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	private static File file(String name, String text) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	@Test
	public void sendPostsReportJsonAndDumpThenClears() throws Exception {
		File dump = file("crash.dmp", "DUMP-BYTES");
		CrashReportData report = new CrashReportData();
		// The non-ASCII stack trace checks that the JsonData part is written as UTF-8.
		report.put(ReportField.STACK_TRACE, "java.lang.Error: 崩溃");
		// CRASH_DUMP holds a file path, and the sender attaches that file's contents as a STREAM
		// part named after the file.
		report.put(ReportField.CRASH_DUMP, dump.getAbsolutePath());
		HttpSenderEx sender = new HttpSenderEx(listener);
		sender.send(report);
		assertEquals(1, backend.reports.size());
		String body = backend.reports.get(0);
		assertTrue(body.contains("name=\"JsonData\"\r\nContent-Type: text/plain;charset=UTF-8\r\n"));
		assertTrue(body.contains(report.toJSON().toString()));
		assertTrue(body.contains("name=\"android.intent.extra.STREAM\"; filename=\"crash.dmp\""));
		assertTrue(body.contains("\r\n\r\nDUMP-BYTES\r\n"));

		// Without a dump, the second body has one JsonData part and no file part.
		report.remove(ReportField.CRASH_DUMP);
		sender.send(report);
		String second = backend.reports.get(1);
		assertEquals(second.indexOf("JsonData"), second.lastIndexOf("JsonData"));
		assertFalse(second.contains("crash.dmp"));
		assertTrue(errors.isEmpty());
	}

	@Test
	public void executeRequestSendsOneFileAndReturnsReply() throws Exception {
		HttpSenderEx sender = new HttpSenderEx(listener);
		sender.addParam("k", "v");
		sender.addFile("f", file("one.txt", "first"));
		// Both files use the name "f", and only the first one's contents reach the server.
		sender.addFile("f", file("two.txt", "second"));
		assertEquals("report received", sender.executeRequest());
		assertTrue(backend.reports.get(0).contains("first"));
		assertFalse(backend.reports.get(0).contains("second"));
	}

	@Test
	public void errorsReachListenerOrThrow() throws Exception {
		// A URI with no scheme makes executeRequest return null and report ERROR_URL.
		ACRA.getConfig().setFormUri("no-scheme/report");
		assertNull(new HttpSenderEx(listener).executeRequest());
		// Port 1 refuses the connection, so send reports ERROR_NETWORK and throws.
		ACRA.getConfig().setFormUri("http://" + backend.host() + ":1/report");
		try {
			new HttpSenderEx(listener).send(new CrashReportData());
			fail("a report the server never got throws");
		} catch (ReportSenderException expected) {
		}
		assertEquals(HttpSenderEx.ERROR_URL, (int) errors.get(0));
		assertEquals(HttpSenderEx.ERROR_NETWORK, (int) errors.get(1));
		try {
			// A null report also throws ReportSenderException.
			new HttpSenderEx(listener).send(null);
			fail("a null report throws");
		} catch (ReportSenderException expected) {
		}
	}
}
