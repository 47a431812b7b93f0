/*
 * Stand-in for the Xiaomi game center SDK (sign-in and billing services that can't be had here).
 * Login answers with the account its caller put in {@link #account}, or -102 when there is none.
 * Payment answers unpaid ({@link #payCode}) unless a test's own call sets the code.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

public class MiCommplatform {
	private static MiCommplatform instance;

	public final MiAppInfo appInfo;
	public ScreenOrientation orientation;
	/** The signed-in player; null means login fails. */
	public static MiAccountInfo account;
	/** The answer to a payment: -18003 (not paid) unless a test sets it. */
	public static int payCode = -18003;

	private MiCommplatform(MiAppInfo appInfo) {
		this.appInfo = appInfo;
		this.orientation = appInfo.orientation;
	}

	public static void Init(Context context, MiAppInfo appInfo) {
		instance = new MiCommplatform(appInfo);
	}

	public static MiCommplatform getInstance() {
		return instance;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		if (account != null) {
			listener.finishLoginProcess(0, account);
		} else {
			listener.finishLoginProcess(-102, null);
		}
	}

	public void update_screen_orientation(ScreenOrientation orientation) {
		this.orientation = orientation;
	}

	public void miUniPayOnline(Activity activity, MiBuyInfoOnline buyInfo, Bundle roleInfo,
			OnPayProcessListener listener) {
		listener.finishPayProcess(payCode);
	}
}
