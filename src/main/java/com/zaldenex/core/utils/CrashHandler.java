/*
 * One shared handler that init installs as the default for every thread, keeping the handler that
 * was there before. On an uncaught exception it logs, writes the stack trace to a timestamped
 * crash file in the cache directory, then passes the exception on. init must run first, since the
 * context it stores is what locates the directory.
 */
package com.zaldenex.core.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 未捕获异常处理：把堆栈写入日志目录的崩溃文件，再交给之前的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler previous;
	private Context context;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Keeps a repeated init from storing this handler as its own previous one, which would
		// make uncaughtException call itself without end.
		if (current != this) {
			previous = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String trace = Log.getStackTraceString(ex);
		Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
		// Named crash-<millis>.log, in the external cache when mounted, else the internal one; the
		// directory is created if missing.
		File crash = new File(FileUtils.getCacheDir(context, true, true), "crash-"
				+ System.currentTimeMillis() + ".log");
		try {
			FileWriter writer = new FileWriter(crash);
			try {
				writer.write(trace);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			// A write failure is only logged; the exception is still passed on below.
			Log.e("CrashHandler", "crash file not written", e);
		}
		// Null when no default handler existed before init; then nothing runs after the file is
		// written.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
