/*
 * Runs the in-app upgrade check as a process-wide singleton. onCreate registers an
 * UpgradeInfoReceiver for the download service's broadcasts and loads the channel, ad and game IDs
 * and the app version code. checkUpgrade then requires those IDs, stores the listener and
 * activity, and starts an UpgradeRequestThread unless a request is flagged. requestVersionInfo
 * posts device and app parameters and passes the outcome to UpgradeHandler as message 1000 or
 * 1001, and showUpgradeDialog presents an offer. The static access methods expose private state to
 * those helper classes; onDestroy unregisters the receiver and dismisses any open dialog.
 */
package com.zaldenex.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zaldenex.core.utils.XSJConstInfo;
import com.zaldenex.core.utils.XSJNetworkHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.UpgradeBackKeyListener;
import unnamed.UpgradeConfirmListener;
import unnamed.UpgradeDelayListener;
import unnamed.UpgradeHandler;
import unnamed.UpgradeInfoReceiver;
import unnamed.UpgradeRequestThread;
import unnamed.UpgradeStrings;
import unnamed.DataLogger;
import unnamed.VersionInfo;

/**
 * Summarize:版本升级管理类
 */
public class XSJUpgradeManager {
	private static XSJUpgradeManager instance;
	private UpgradeInfoReceiver upgradeReceiver;
	/**
	 * Changes only through setRequesting; checkUpgrade reads it to skip a duplicate request.
	 */
	private boolean requesting = false;
	private IUpgradeListener listener;
	/**
	 * Receives from requestVersionInfo either message 1000 with the response body or 1001 with the
	 * failure.
	 */
	private Handler handler = new UpgradeHandler(this);
	private int appVersionCode = 0;
	private String channelId;
	private String adId;
	private String gameId;

	private AlertDialog upgradeDialog;
	private Activity activity;

	private XSJUpgradeManager() {

	}

	/**
	 * Builds the instance on the first call; the lock is taken only while instance is still null.
	 */
	public static XSJUpgradeManager getInstance() {
		if (instance == null) {
			synchronized (XSJUpgradeManager.class) {
				if (instance == null) {
					instance = new XSJUpgradeManager();
				}
			}
		}
		return instance;
	}

	// 以下静态方法供升级相关的回调类访问
	public static int getAppVersionCode(XSJUpgradeManager manager) {
		return manager.appVersionCode;
	}

	public static void accessShowUpgradeDialog(XSJUpgradeManager manager,
			Activity activity, VersionInfo info, boolean force) {
		manager.showUpgradeDialog(activity, info, force);
	}

	public static void accessRequestVersionInfo(XSJUpgradeManager manager,
			Context context) {
		manager.requestVersionInfo(context);
	}

	/**
	 * Returns the value it was given, not the previous one.
	 */
	public static boolean setRequesting(XSJUpgradeManager manager,
			boolean requesting) {
		manager.requesting = requesting;
		return requesting;
	}

	public static Activity getActivity(XSJUpgradeManager manager) {
		return manager.activity;
	}

	public static IUpgradeListener getListener(XSJUpgradeManager manager) {
		return manager.listener;
	}

	public static boolean isRequesting(XSJUpgradeManager manager) {
		return manager.requesting;
	}

	/**
	 * 弹出升级框
	 */
	private void showUpgradeDialog(final Activity activity,
			final VersionInfo info, boolean force) {

		// Keeps at most one upgrade dialog on screen; a call while one is showing is ignored.
		if (upgradeDialog != null && upgradeDialog.isShowing()) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(info.mDescription);
		builder.setTitle(UpgradeStrings.STR_FOUND_NEW_VERSION
				+ info.mVersionName);
		builder.setPositiveButton(
				UpgradeStrings.STR_UPGRADE_NOW,
				new UpgradeConfirmListener(this, activity, info));
		// A forced upgrade gets no later button; with touch-outside cancel off, only the upgrade
		// button and the back-key handler remain.
		if (!force) {
			builder.setNegativeButton(
					UpgradeStrings.STR_UPGRADE_LATER,
					new UpgradeDelayListener(this));
		}

		upgradeDialog = builder.create();
		upgradeDialog.setOnKeyListener(new UpgradeBackKeyListener(this));
		upgradeDialog.setCanceledOnTouchOutside(false);
		upgradeDialog.show();
	}

	/**
	 * 向服务器端请求版本信息
	 */
	private void requestVersionInfo(Context context) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Sends the SDK version, channel, ad and game IDs, package name, and app version code and
		// name as form parameters.
		params.add(new BasicNameValuePair("osv", XSJConstInfo
				.getSdkVersion(context)));
		params.add(new BasicNameValuePair("channelId", channelId));
		params.add(new BasicNameValuePair("adId", adId));
		params.add(new BasicNameValuePair("packageName", XSJConstInfo
				.getPackageName(context)));
		params.add(new BasicNameValuePair("versionCode", String
				.valueOf(XSJConstInfo.getAppVersionCode(context))));
		params.add(new BasicNameValuePair("versionName", XSJConstInfo
				.getAppVersionName(context)));
		params.add(new BasicNameValuePair("gameId", gameId));

		String upgradeUrl = "https://api.updates.example/version";
		DataLogger.d("XSJUpgrade", "http request : "+upgradeUrl);
		DataLogger.d("XSJUpgrade", "params : "+params.toString());
		try {
			int response = XSJNetworkHelper.httpPostParams(upgradeUrl, null,
					params, baos);

			// HTTP 200 passes the body decoded as UTF-8. Any other status passes the code as a
			// string, and an exception passes the exception object, so a 1001 message may carry
			// either a String or an Exception.
			if (response == 200) {
				String result = new String(baos.toByteArray(), "UTF-8");
				// 1000: 请求版本信息成功
				handler.obtainMessage(1000, result).sendToTarget();
			} else {
				// 1001: 请求版本信息失败
				handler.obtainMessage(1001, String.valueOf(response))
						.sendToTarget();
			}
		} catch (Exception e) {
			DataLogger.e("XSJUpgrade", "request version info error ", e);
			handler.obtainMessage(1001, e).sendToTarget();
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException ex) {
					DataLogger.e("XSJUpgrade", "close resource error ", ex);
				}
			}
		}
	}

	/**
	 * 检查版本的升级状态
	 */
	public void checkUpgrade(final Activity activity, IUpgradeListener listener) {

		// onCreate must have loaded all three IDs first; any empty one throws a RuntimeException
		// before listener or activity is stored.
		if (TextUtils.isEmpty(adId)) {
			throw new RuntimeException("XSJ_ADID is null,please init.");
		}
		if (TextUtils.isEmpty(channelId)) {
			throw new RuntimeException("XSJ_CHANNELID is null,please init.");
		}
		if (TextUtils.isEmpty(gameId)) {
			throw new RuntimeException("XSJ_APPID is null,please init.");
		}
		// Listener and activity are replaced on every call, even when the request is then skipped.
		this.listener = listener;
		this.activity = activity;
		// The flag is only read here; this method never sets it.
		if (!requesting) {
			new UpgradeRequestThread(this, activity).start();
		} else {
			Log.w("XSJUpgrade", "Requesting,no need to repeat request.");
		}
	}

	/*
	 * 注册接收器
	 */
	public void onCreate(Context context) {
		// Receives the download service's UpgradeInfo broadcasts until onDestroy unregisters it.
		upgradeReceiver = new UpgradeInfoReceiver(this);
		context.registerReceiver(upgradeReceiver, new IntentFilter(
				"com.zaldenex.upgrade.RECEIVER"));
		XSJNetworkHelper.initConnectivityOnce(context);
		// Read once here for getAppVersionCode; the missing IDs below are only logged, and
		// checkUpgrade later turns them into exceptions.
		appVersionCode = XSJConstInfo.getAppVersionCode(context);

		// 获取渠道号XSJ_CHANNELID
		channelId = XSJConstInfo.getChannelId(context);
		if (TextUtils.isEmpty(channelId)) {
			DataLogger.e("XSJUpgrade",
					"XSJ_CHANNELID is null");
		}

		// 获取XSJ_ADID
		adId = XSJConstInfo.getAdid(context);
		if (TextUtils.isEmpty(adId)) {
			DataLogger.e("XSJUpgrade",
					"XSJ_ADID is null");
		}

		// 获取XSJ_APPID
		gameId = XSJConstInfo.getAppId(context);
		if (TextUtils.isEmpty(gameId)) {
			DataLogger.e("XSJUpgrade",
					"XSJ_APPID is null");
		}
	}

	/*
	 * 注销接收器
	 */
	public void onDestroy(Context context) {
		// Unregistering a receiver that was never registered throws; the catch logs it, and the
		// dialog is left open because dismissal sits in the same try.
		try {
			context.unregisterReceiver(upgradeReceiver);
			if (upgradeDialog != null && upgradeDialog.isShowing()) {
				upgradeDialog.dismiss();
			}
		} catch (Exception e) {
			DataLogger.e("XSJUpgrade", "onDestroy error：" + e.getMessage());
		}
	}
}
