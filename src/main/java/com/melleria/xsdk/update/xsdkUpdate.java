/*
 * Checks a server for a newer app version and, when one is found, downloads the package to
 * external storage, accepts it only if its signing certificates match the running app's, then
 * posts a notification and opens the system installer. The constructor checks the network first;
 * check() then runs an AsyncTask whose GET result reaches showUpdate on the UI thread, and
 * checkResult is a blocking variant that only returns the decision. showUpdate parses the reply,
 * compares versions and opens showDownloadDialog, either directly or after the user confirms. The
 * download runs on its own thread and reports through mHandler, which updates the progress views
 * and, on DOWN_OVER, calls showNotify and then installApk. The fields appUrl, _latestVersion and
 * the static saveFileName are shared state, so showDownloadDialog must run only after showUpdate
 * or checkResult has filled the first two.
 */
package com.melleria.xsdk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class xsdkUpdate {
	private String addressString;
	private String appId;
	private String channelId;
	private int icon;
	private boolean isForce = false;

	private Context context;

	private TextView mTextView;
	private ProgressBar mProgress;

	/**
	 * Fixed directory for downloaded packages; saveFileName is static, so all instances share it,
	 * and it is set in showDownloadDialog before the download thread, showNotify and installApk
	 * read it.
	 */
	private static final String savePath = "/sdcard/updateapp/";
	private static String saveFileName;

	/**
	 * Message codes sent to mHandler: DOWN_UPDATE refreshes the progress views and DOWN_OVER hands
	 * the finished file to notify and install.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;

	private String appUrl;
	private String _latestVersion;
	private Dialog downloadDialog;

	/**
	 * Percentage written by the download thread and read by mHandler on the thread that created
	 * the handler.
	 */
	private int progress;
	private Thread downThread;
	/**
	 * Set by the download dialog's cancel button; the download loop checks it after each chunk.
	 */
	private boolean interceptFlag = false;
	/**
	 * A single task instance is created in the constructor, and an AsyncTask can run only once, so
	 * a second check() on the same object throws IllegalStateException.
	 */
	private checkUpdateTask checkUpdate;

	class checkUpdateTask extends AsyncTask<String, String, String> {

		public checkUpdateTask() {

		}

		@Override
		protected String doInBackground(String... params) {
			String sendGet = addressString + "?" + "appId=" + appId
					+ "&channelId=" + channelId;
			Log.w("xsdkUpdate", sendGet);
			// HttpGet returns an empty string when the request fails or the status is not 200.
			String backJson = HttpGet(sendGet);
			return backJson;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != "") {
				// onPostExecute runs on the UI thread, which is why showUpdate may build dialogs
				// here.
				showUpdate(result);
			} else {
				Log.e("更新信息：", "获取更新失败");
			}
			super.onPostExecute(result);
		}
	}

	/******************************************* 关于更新操作 ***********************************************/
	public xsdkUpdate(Context mContext, String address, String appId,
			String channelId, boolean isForce, int Icon) {
		// Construction always completes and the task is created; when there is no network, a
		// non-cancelable dialog is shown whose only button ends the process.
		this.context = mContext;
		this.addressString = address;
		this.appId = appId;
		this.channelId = channelId;
		this.isForce = isForce;
		checkUpdate = new checkUpdateTask();
		this.icon = Icon;
		// 首先判断网络状态
		if (!isNetworkConnected(context)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(
					"未连接到网络，检查更新失败，请连接网络后重试，点击“取消”退出游戏。")
					.setCancelable(false)
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									System.exit(0);
								}
							});
			builder.show();
		}
	}

	public void check() {
		// Starts the background request; AsyncTask requires execute to be called on the UI thread.
		checkUpdate.execute();
	}

	// 检查更新操作
	public boolean checkResult() {
		// 拼接字符串
		boolean result = false;
		// The request runs on the calling thread, so this method belongs on a background thread;
		// as a side effect it sets _latestVersion and appUrl, which showDownloadDialog needs.
		String sendGet = addressString + "?" + "appId=" + appId + "&channelId="
				+ channelId;
		Log.w("xsdkUpdate", sendGet);
		String backJson = HttpGet(sendGet);
		if (backJson == "") {
			Log.e("更新信息：", "获取更新失败");
		} else {
			// 解析服务器返回的更新信息
			String latestVersion;
			try {
				xsdkUpdateInfo information = xsdkUpdateInfo.parseFrom(backJson);
				latestVersion = information.getLatestVersion();
				_latestVersion = latestVersion;
				appUrl = information.getUrl();
				Log.w("showUpdate", appUrl);
				// A URL of "0" from the server ends the check with false before any version
				// comparison.
				if ("0".equals(appUrl))
				{
					Log.w("returning", appUrl);
					return result;
				}
			} catch (Throwable e) {
				// Any parse failure, including a thrown Error, is logged with the raw reply and
				// yields false.
				Log.w("getMsgErr", "err info:" + e.getMessage()
						+ " get info:" + backJson);
				return result;
			}
			if (isNeedUpdate(getVersionName(), latestVersion)) {
				result = true;
			} else {
				Log.e("更新信息", "当前版本号：" + getVersionName() + "获取到的版本号："
						+ latestVersion + "不需要更新");
			}
		}
		return result;
	}

	private void showNotify() {
		// A fixed id means a later notification replaces an earlier one instead of stacking.
		int notify_id = 46709394;

		String ns = Context.NOTIFICATION_SERVICE;
		// The context must be an Activity here; any other Context makes this cast throw
		// ClassCastException.
		Activity cur = (Activity) context;
		NotificationManager mNotificationManager = (NotificationManager) cur.getSystemService(ns);

		CharSequence contentTitle = "游戏版本更新";
		CharSequence contentText = "版本号：" + _latestVersion;
		File apkfile = new File(saveFileName);
		Log.w("xsdkUpdate", saveFileName);
		
		Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
		// The notification is posted only for a file that exists and passes the signature check;
		// otherwise nothing is shown.
		if(apkfile.exists() && hasOwnSignature(apkfile)){
			Log.w("xsdkUpdate", saveFileName);
			notificationIntent.setDataAndType(
					Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);
			
			Notification notification = new Notification(icon, contentTitle,
					System.currentTimeMillis());
			notification.defaults = Notification.DEFAULT_ALL;
			notification.setLatestEventInfo(context, contentTitle, contentText,
					contentIntent);
			mNotificationManager.notify(notify_id, notification);
		}
	}

	private void showDownloadDialog() {
		// The file name keeps only the last slash-separated part of the version, e.g. "1.2.3"
		// gives "/sdcard/updateapp/xsdkUpdate1.2.3.apk" and "a/1.2" gives "xsdkUpdate1.2.apk", so
		// the version cannot point outside savePath.
		saveFileName = savePath + "xsdkUpdate" + new File(_latestVersion).getName() + ".apk";
		File save= new File(saveFileName);
		// If a package for this version is already on disk and signed like the app, the download is
		// skipped and DOWN_OVER goes straight to notify and install. A truncated or foreign file is
		// downloaded again.
		if(!save.exists() || !hasOwnSignature(save)){
			File path= new File(savePath);
			// listFiles returns null when the directory does not exist yet, which the null check
			// covers.
			File[] files = path.listFiles();
			// 删除旧的更新包
			if (files != null) {
				for(int i=0; i<files.length; i++){
					// Every file in the folder whose path contains "xsdkUpdate" is removed. This
					// runs only when the current version's file is absent or unusable.
					if(files[i].toString().contains("xsdkUpdate")){
						files[i].delete();
					}
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("版本" + _latestVersion
					+ "更新下载中，请稍候。点击“取消”停止下载退出游戏。");

			LinearLayout linearLayout = new LinearLayout(context);
			LinearLayout.LayoutParams linearlayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			linearLayout.setLayoutParams(linearlayoutParams);
			linearLayout.setOrientation(LinearLayout.VERTICAL);

			// The horizontal style has a default maximum of 100, matching the percentage the
			// download thread computes.
			mProgress = new ProgressBar(context, null,
					android.R.attr.progressBarStyleHorizontal);

			LinearLayout.LayoutParams progressbarParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			progressbarParams.setMargins(20, 20, 20, 0);
			linearLayout.addView(mProgress, progressbarParams);

			mTextView = new TextView(context);
			LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mTextView.setGravity(Gravity.CENTER);
			textviewParams.setMargins(0, 10, 0, 10);
			mTextView.setText("已完成 0%");
			linearLayout.addView(mTextView, textviewParams);

			linearLayout.setGravity(Gravity.TOP);

			builder.setView(linearLayout);

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							dialog.dismiss();
							interceptFlag = true;
							System.exit(0);
						}
					});

			downloadDialog = builder.create();
			// The dialog cannot be closed by touching outside or pressing back. It closes itself
			// when the download fails; otherwise its cancel button, which exits the process, is
			// the only way out.
			downloadDialog.setCanceledOnTouchOutside(false);
			downloadDialog.setCancelable(false);
			downloadDialog.show();
			// The dialog is shown before the thread starts, so mProgress and mTextView exist
			// before the first DOWN_UPDATE arrives.
			downloadApk();
		}else{
			// Here DOWN_OVER is posted from the UI thread, so notify and install follow without a
			// download.
			mHandler.sendEmptyMessage(DOWN_OVER);
		}
	}

	public static boolean isLandscape(Context ctx) {
		Configuration config = ctx.getResources().getConfiguration();
		// Compares only the orientation field of the current configuration; it has no part in the
		// update flow.
		return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	private void downloadApk() {
		downThread = new Thread(downloadThread);
		downThread.start();
	}

	/**
	 * A Handler built without a Looper attaches to the constructing thread's looper, so this
	 * object must be created on the main thread for the view updates below to be legal.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				mTextView.setText("已完成：" + progress + "%");
				break;
			case DOWN_OVER:
				// Notify runs before install; each re-reads saveFileName and repeats the signature
				// check on its own.
				showNotify();
				installApk();
				break;
			default:
				break;
			}
		};
	};

	private void installApk() {

		File apkfile = new File(saveFileName);
		Log.w("xsdkUpdate", saveFileName);
		// A missing or differently signed file opens no installer, and nothing is reported to the
		// user.
		if (apkfile.exists() && hasOwnSignature(apkfile)) {
			Log.w("xsdkUpdate", saveFileName);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			context.startActivity(i);
		}

	}

	// 判断安装包的签名是否与当前应用一致
	private boolean hasOwnSignature(File apkfile) {
		try {
			// Certificates are compared as sets, so order and duplicates do not matter: an archive
			// with [A,B] matches an app with [B,A], but [A] against [A,B] does not. A file that is
			// not a parseable package gives null archive info and false, and any exception also
			// gives false.
			PackageManager packageManager = context.getPackageManager();
			PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(
					apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo ownInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || archiveInfo.signatures == null
					|| archiveInfo.signatures.length == 0
					|| ownInfo.signatures == null) {
				Log.e("xsdkUpdate", "无法读取更新包签名");
				return false;
			}
			boolean same = new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(ownInfo.signatures)));
			if (!same) {
				Log.e("xsdkUpdate", "更新包签名不一致");
			}
			return same;
		} catch (Exception e) {
			return false;
		}
	}

	// 获取当前版本名
	private String getVersionName() {
		// An empty result stands for an unreadable version, and isNeedUpdate answers false for it.
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packInfo.versionName;
			Log.d("xsdkUpdate", versionName);
		} catch (Exception e) {
			versionName = "";
		}
		return versionName;
	}

	private Runnable downloadThread = new Runnable() {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream ins = null;
			FileOutputStream outStream = null;
			try {
				URL url = new URL(appUrl);
				conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// The server-reported size serves only for the percentage; the loop ends on end of
				// stream, not on this value.
				int length = conn.getContentLength();
				ins = conn.getInputStream();
				File file = new File(savePath);
				// mkdir creates only the last directory level, so the parent must already exist.
				if (!file.exists()) {
					// 目录不存在，则创建
					file.mkdir();
				}
				// Opening the stream truncates any existing file of that name, so each download
				// starts from an empty file.
				outStream = new FileOutputStream(new File(saveFileName));
				int count = 0;
				byte[] buffer = new byte[1024];
				while (true) {
					int numread = ins.read(buffer);
					count += numread;
					// Example: 512000 of 1024000 bytes gives 50; any value of 99 or more is shown
					// as 100.
					progress = (int) (((float) count / length) * 100);
					if (progress >= 99)// 判断进度条是否已经加载完毕
					{
						progress = 100;
					}
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// read returns -1 at end of stream, which sends DOWN_OVER once and ends the
					// loop.
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					} else {
						outStream.write(buffer, 0, numread);
					}
					if (interceptFlag)
						break;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// On failure the dialog is dismissed and DOWN_OVER is never sent; a partial file
				// left behind fails the signature check on the next attempt and is deleted there.
				downloadDialog.dismiss();
			} catch (IOException e) {
				e.printStackTrace();
				downloadDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				downloadDialog.dismiss();
			} finally {
				try {
					if (outStream != null) {
						outStream.close();
					}
					if (ins != null) {
						ins.close();
					}
				} catch (IOException e) {
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	};

	/*********************************************************
	 * 函数作用：通过Http GET请求获取服务器返回内容
	 * 函数说明：请求失败或状态码不是200时返回空字符串
	 ********************************************************/
	public static String HttpGet(String getURL) {

		// Only status 200 yields a body; any other status or any exception, including an invalid
		// URL, returns the empty string.
		String result = "";
		HttpGet httpGet = new HttpGet(getURL);
		try {
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils
						.toString(httpResponse.getEntity(), "UTF-8");
				Log.i("得到的结果：", result);
			}
		} catch (Exception e) {
		}
		return result;
	}

	// 更新操作
	public void showUpdate(String backJson) {
		// 解析服务器返回的更新信息
		String latestVersion;
		// Parses the reply the same way checkResult does, but instead of returning a flag it
		// drives the dialogs, so it must run on the UI thread.
		try {
			xsdkUpdateInfo information = xsdkUpdateInfo.parseFrom(backJson);
			latestVersion = information.getLatestVersion();
			_latestVersion = latestVersion;
			appUrl = information.getUrl();
			Log.w("showUpdate", appUrl);
			if ("0".equals(appUrl))
			{
				Log.w("returning", appUrl);
				return;
			}
		} catch (Throwable e) {
			Log.w("getMsgErr", "err info:" + e.getMessage()
					+ " get info:" + backJson);
			return;
		}
		if (isNeedUpdate(getVersionName(), latestVersion)) {
			// With isForce the download starts without asking; otherwise the user either downloads
			// or the process ends, so neither path continues on the old version.
			if (isForce) {
				showDownloadDialog();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(
						"发现新版本，由于游戏内容比较丰富，建议在wifi环境下进行下载。点击“确认”下载更新，点击“取消”退出游戏。")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
										showDownloadDialog();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										System.exit(0);
									}
								});
				builder.show();
			}
		} else {
			Log.e("更新信息", "当前版本号：" + getVersionName() + "获取到的版本号："
					+ latestVersion + "不需要更新");
		}
	}

	// 检查是否需要更新
	public boolean isNeedUpdate(String nowVersion, String latestVersion) {
		boolean result = false;
		if (nowVersion.equals("")) {
			Log.e("错误", "无法获取版本号");
		} else {
			// latestVersion is split outside the try, so only parse errors in the loop are caught.
			String[] nowStrings = nowVersion.split("\\.");
			String[] latestStrings = latestVersion.split("\\.");
			try {
				// Segments are compared numerically, left to right, over the latest version's
				// segments, and the first difference decides. For example, "1.2.10" against
				// "1.2.9" is an update, because 10 > 9. A segment the current version lacks counts
				// as 0, so "1.0.1" against "1.0" is an update. If all segments are equal, the
				// result is false.
				for (int i = 0; i < latestStrings.length; i++) {
					// A non-numeric segment such as "2-beta" throws, is caught, and the result is
					// false; current segments beyond the latest version's length are ignored, so
					// "1.0.5" against "1.0" is no update.
					int now = i < nowStrings.length ? Integer.parseInt(nowStrings[i]) : 0;
					if (Integer.parseInt(latestStrings[i]) > now)
						return true;
					else if (Integer.parseInt(latestStrings[i]) < now) {
						return false;
					}
				}
			} catch (Exception e) {

			}
		}
		return result;
	}

	/** 检测网络是否连接 */
	public boolean isNetworkConnected(Context context) {
		// A null context or no active network gives false; otherwise the answer is the active
		// network's availability.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
