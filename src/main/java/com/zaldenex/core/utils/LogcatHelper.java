/*
 * One shared instance per process keeps the application context; start() launches a daemon thread
 * that runs logcat for this process id and appends each line to logcat.log in the cache directory.
 * Calling start() again while that thread is alive does nothing, so the file has one writer; once
 * the thread has ended, a new call starts another that appends to the same file.
 */
package com.zaldenex.core.utils;

import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 把本进程的logcat输出保存到缓存目录的日志文件
 */
public class LogcatHelper {
	public static final String LOG_FILE = "logcat.log";
	private static LogcatHelper instance;
	private final Context context;
	private Thread dumper;

	private LogcatHelper(Context context) {
		// The application context is kept so the shared instance never holds on to an Activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized LogcatHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LogcatHelper(context);
		}
		return instance;
	}

	public synchronized void start() {
		if (dumper != null && dumper.isAlive()) {
			return;
		}
		final File logFile = new File(FileUtils.getCacheDir(context, true, true), LOG_FILE);
		dumper = new Thread(new Runnable() {
			@Override
			public void run() {
				dump(logFile);
			}
		}, "LogcatHelper");
		// Daemon, so the endless read never keeps the process from exiting.
		dumper.setDaemon(true);
		dumper.start();
	}

	private void dump(File logFile) {
		java.lang.Process logcat = null;
		try {
			logcat = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time",
					"--pid=" + Process.myPid() });
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					logcat.getInputStream(), "UTF-8"));
			// Appends, so lines from earlier runs are kept.
			FileWriter writer = new FileWriter(logFile, true);
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					writer.write(line + "\n");
					// Flushed per line so the file grows as lines arrive; CoreSdkTest polls its
					// length.
					writer.flush();
				}
			} finally {
				writer.close();
				reader.close();
			}
		} catch (IOException e) {
			// Goes through XSJLogUtil, so it is silent unless LOG_ENABLE is set.
			XSJLogUtil.e("logcat capture failed: " + e.getMessage());
		} finally {
			if (logcat != null) {
				// Ends the logcat process once reading stops or fails.
				logcat.destroy();
			}
		}
	}
}
