/*
 * Downloads an upgrade apk in the background, checks that it is signed with the same certificates
 * as the running app, and opens the system installer for it. onHandleIntent takes a VersionInfo
 * from the "version" extra. It reuses a verified apk when the "upgrade" preferences record one for
 * the same version code; otherwise it streams the file to a temp path and renames it. Progress,
 * completion, install and error states go out as UpgradeInfo broadcasts through
 * broadcastUpgradeInfo. A static flag stops a later intent from starting a second download while
 * one is writing.
 */
package com.zaldenex.upgrade;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;

import com.zaldenex.core.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import unnamed.DataLogger;
import unnamed.UpgradeStatus;
import unnamed.VersionInfo;

/**
 * 下载安装apk服务类
 * <p>
 * 负责apk的下载，下载完成后自动安装
 */
public class UpgradeService extends IntentService {
	/**
	 * Becomes true once the first chunk is written and false after success or any exception; being
	 * static, it outlives each service instance.
	 */
	private static boolean downloading = false;
	private String tempPath;
	private String apkPath;
	public static final int NOTIFICATION_ID = 20002;
	private VersionInfo versionInfo;

	public UpgradeService() {
		super("UpdateService");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onHandleIntent(Intent intent) {
		FileOutputStream fos = null;
		InputStream is = null;
		// The intent must carry a VersionInfo under "version"; without it the next line throws
		// outside the try, so no error broadcast is sent.
		versionInfo = intent.getParcelableExtra("version");
		String downloadURL = versionInfo.mDownloadURL;// 下载链接
		int versionCode = versionInfo.mVersionCode;// 版本号

		// 取得缓存目录
		File cachePath = FileUtils.getCacheDir(getApplicationContext(),
				true, true);
		// When FileUtils returns no cache directory, falls back to a folder on external storage
		// and creates it if missing.
		if (cachePath == null) {
			cachePath = new File(Environment.getExternalStorageDirectory()
					+ "/Android/data/cache/");
			if (!cachePath.exists() || !cachePath.isDirectory()) {
				cachePath.mkdirs();// 创建文件夹
			}
		}

		// 创建文件路径
		apkPath = cachePath + File.separator + versionInfo.mVersionName
				+ ".apk";
		// For version name 2.1 the apk path is <cache>/2.1.apk and the download first goes to
		// <cache>/2.1.apk.temp, so an interrupted transfer never lands at the final path.
		tempPath = apkPath + ".temp";

		File file = new File(apkPath);
		File parent = file.getParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}
		// Returns while another download is writing; this check comes after the directories are
		// created, so that still happens.
		if (downloading) {
			stopSelf();
			return;
		}
		SharedPreferences sp = getSharedPreferences("upgrade",
				Context.MODE_PRIVATE);
		// download true together with a matching version means an earlier run saved a verified apk
		// for that version code.
		boolean download = sp.getBoolean("download", false);
		int ver = sp.getInt("version", 0);

		File temp = new File(tempPath);

		try {
			// 如果文件存在，不必下载了
			if (file.exists()) {
				if (download && versionCode == ver && hasOwnSignatures(file)) {
					installApk(file);
					return;
				}
			}

			// Cleared before downloading so a failure partway through cannot leave the flag
			// pointing at a replaced file.
			Editor editor = sp.edit();
			editor.putBoolean("download", false);
			editor.commit();

			HttpURLConnection conn = (HttpURLConnection) new URL(downloadURL)
					.openConnection();

			conn.connect();
			// Can be -1 when the server sends no length; progress broadcasts then carry -1 and the
			// 5% log ratio is negative, so no progress lines are logged.
			int totalSize = conn.getContentLength();
			is = conn.getInputStream();

			if (temp.exists()) {
				temp.delete();
			}
			fos = new FileOutputStream(temp);

			int downloadSize = 0;
			byte[] bytes = new byte[1024];
			int read = 0;
			int before = 0;// 日志记录
			while ((read = is.read(bytes)) > 0) {
				downloadSize += read;
				// 广播进度
				reportDownloading(downloadSize, totalSize,
						versionInfo.mVersionName);
				if (DataLogger.DEBUG) {
					// Example: with a total of 1,000,000 bytes, a line is logged each time more
					// than 50,000 bytes have arrived since the last logged point.
					if (((downloadSize - before) / ((float) totalSize)) > 0.05F) {// 每增加5%记录一次
						DataLogger.d("XSJUpgrade", "downloading. "
								+ downloadSize + "/" + totalSize);
						before = downloadSize;
					}
				}
				downloading = true;
				fos.write(bytes, 0, read);
			}
			fos.flush();
			// Any existing apk at the final path, stale or unverified, is removed so the temp file
			// can take its name.
			if (file.exists()) {
				FileUtils.deletes(file);
			}
			temp.renameTo(file);// apk下载完毕，改名

			// Checked after renaming: a mismatched apk is deleted, and the IOException takes the
			// error path that broadcasts ERROR.
			if (!hasOwnSignatures(file)) {
				FileUtils.deletes(file);
				throw new IOException("apk signature mismatch");
			}

			// 广播下载完毕消息
			UpgradeInfo info = new UpgradeInfo(
					UpgradeStatus.DOWNLOAD_FINISHED);
			broadcastUpgradeInfo(info);

			DataLogger.d("XSJUpgrade", "download success. " + file);
			// The installer is launched before the preferences record the finished download for
			// this version code.
			installApk(file);
			downloading = false;
			Editor editR = sp.edit();
			editR.putBoolean("download", true);
			editR.putInt("version", versionCode);
			editR.commit();
			intent.setAction("action_download_finished");
		} catch (Exception e) {
			DataLogger.e("XSJUpgrade", "download apk error", e);
			downloading = false;
			Editor editor = sp.edit();
			editor.putBoolean("download", false);
			// Putting null removes the key, so the next getInt for "version" returns its default
			// 0.
			editor.putString("version", null);
			editor.commit();
			UpgradeInfo info = new UpgradeInfo(UpgradeStatus.ERROR,
					e.getMessage(), versionInfo.mVersionName);
			broadcastUpgradeInfo(info);
		} finally {
			try {
				if (null != fos) {
					fos.close();
				}
				if (null != is) {
					is.close();
				}
			} catch (IOException ex) {
				DataLogger.e("XSJUpgrade", "close resuorce error", ex);
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * Compares the certificate sets of the apk file and the installed app, so order and duplicates
	 * do not matter; an unreadable or unsigned archive, or no own signatures, gives false.
	 */
	private boolean hasOwnSignatures(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (own.signatures == null || own.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(own.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Called once per read, so a 10 MB file through the 1024-byte buffer sends at least 10,240
	 * broadcasts.
	 */
	private void reportDownloading(int downloadSize, int totalSize,
			String versionName) {
		UpgradeInfo info = new UpgradeInfo(UpgradeStatus.DOWNLOADING);
		info.downloadSize = downloadSize;
		info.totalSize = totalSize;
		info.versionName = versionName;
		broadcastUpgradeInfo(info);
	}

	private void broadcastUpgradeInfo(UpgradeInfo info) {
		// Same action that XSJUpgradeManager.onCreate registers its UpgradeInfoReceiver for.
		Intent intent = new Intent("com.zaldenex.upgrade.RECEIVER");
		intent.putExtra("upgrade_info", info);
		sendBroadcast(intent);
	}

	@SuppressWarnings("deprecation")
	private void installApk(File file) {
		// Does nothing if the file is missing; otherwise announces INSTALLING and opens the
		// package installer on a file URI.
		if (file != null && file.exists()) {
			UpgradeInfo info = new UpgradeInfo(UpgradeStatus.INSTALLING);
			broadcastUpgradeInfo(info);
			// 开启系统安装应用界面
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Needed to start an activity from a service context, which has no task of its own.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(
					Uri.parse("file://" + file.getAbsolutePath()),
					"application/vnd.android.package-archive");
			startActivity(intent);
		}
	}
}
