/*
 * Static lookups of package, version and manifest values, each read fresh on every call. Version
 * lookups go through getPackageInfo and fall back to 0 or null when the package is not found. The
 * three meta-data lookups read keys XSJ_CHANNELID, XSJ_ADID and XSJ_APPID and return null when the
 * key is absent.
 */
package com.zaldenex.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 应用与系统的常量信息
 */
public class XSJConstInfo {

	public static String getSdkVersion(Context context) {
		// The API level as decimal text, such as "28" on an API 28 device.
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 stands for no package info, since a failure returns null from the helper.
		return info == null ? 0 : info.versionCode;
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? null : info.versionName;
	}

	public static String getChannelId(Context context) {
		return getMetaData(context, "XSJ_CHANNELID");
	}

	public static String getAdid(Context context) {
		return getMetaData(context, "XSJ_ADID");
	}

	public static String getAppId(Context context) {
		return getMetaData(context, "XSJ_APPID");
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Logged through XSJLogUtil, so only seen when LOG_ENABLE is true.
			XSJLogUtil.e("package info not found: " + e.getMessage());
			return null;
		}
	}

	/**
	 * A numeric meta-data value arrives as a number, so the value is read as an object.
	 */
	private static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// No meta-data bundle at all and a missing key both give null, never the text "null".
			if (info.metaData == null || info.metaData.get(key) == null) {
				return null;
			}
			// A manifest value of 10001 arrives as an Integer and comes back as "10001".
			return String.valueOf(info.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			XSJLogUtil.e("meta-data not found: " + e.getMessage());
			return null;
		}
	}
}
