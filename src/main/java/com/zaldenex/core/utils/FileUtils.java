/*
 * Static helpers with no shared state: a size formatter, a cache-directory chooser used by the
 * crash and logcat files, and a recursive delete.
 */
package com.zaldenex.core.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具
 */
public class FileUtils {
	private static final String[] UNITS = { "B", "KB", "MB", "GB" };

	/**
	 * 字节数转为可读的大小，如 100MB
	 */
	public static String getReadable(long byteNumber) {
		// Divides by 1024 until under 1024 or at GB: 1536 gives 1.5 and "1.5KB", 1023 stays
		// "1023B", and 2048 GB stays "2048GB".
		double size = byteNumber;
		int unit = 0;
		while (size >= 1024 && unit < UNITS.length - 1) {
			size /= 1024;
			unit++;
		}
		return new DecimalFormat("#.##").format(size) + UNITS[unit];
	}

	/**
	 * 取得缓存目录：external为true且SD卡可用时取外部缓存目录，否则取内部缓存目录
	 * 
	 * @return 缓存目录，没有时为null
	 */
	public static File getCacheDir(Context context, boolean external, boolean create) {
		File dir = null;
		if (external && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		// Also covers external being false, storage not mounted, or getExternalCacheDir returning
		// null.
		if (dir == null) {
			dir = context.getCacheDir();
		}
		if (dir != null && create && !dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 删除文件，或目录及其中的一切
	 */
	public static void deletes(File file) {
		// listFiles is null for a plain file or an unreadable directory, so the recursion stops
		// there.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deletes(child);
			}
		}
		// Runs after the children are gone, because a directory can only be deleted once it is
		// empty.
		file.delete();
	}
}
