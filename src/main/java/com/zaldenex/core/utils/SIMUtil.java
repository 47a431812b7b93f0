/*
 * Reads SIM and line details from the TelephonyManager system service. isSimReady reports whether
 * the SIM is in the ready state. getSimOperator turns the numeric operator code into one of three
 * operator name strings when it matches a known constant, and otherwise returns the raw code
 * string. getPhoneNumber returns whatever the service reports as the number of the first line.
 */
package com.zaldenex.core.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SIMUtil {
	public final static String CHINA_MOBILE = "chinamobile";
	public final static String CHINA_UNICOM = "chinaunicom";
	public final static String CHINA_TELECOM = "chinatelecom";

	private final static int CHINA_MOBILE_CODE_ONE = 46000;
	private final static int CHINA_MOBILE_CODE_TWO = 46002;
	private final static int CHINA_UNICOM_CODE = 46001;
	private final static int CHINA_TELECOM_CODE = 46003;

	/**
	 * 判断SIM卡是否可用
	 */
	public static boolean isSimReady(Context context) {
		TelephonyManager tpManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		boolean bool = false;
		// Every state other than SIM_STATE_READY, including any state not listed here, leaves bool
		// false.
		switch (tpManager.getSimState()) {
		case TelephonyManager.SIM_STATE_READY:
			bool = true;
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			break;
		case TelephonyManager.SIM_STATE_ABSENT:
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
		default:
			break;
		}
		return bool;
	}

	public static String getSimOperator(Context context) {
		TelephonyManager tpManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int code_int = 0;
		String simOperator = tpManager.getSimOperator();
		// An empty or non-numeric operator string (no SIM, or not ready) is returned unchanged.
		try {
			code_int = Integer.parseInt(simOperator);
		} catch (NumberFormatException e) {
			// A null operator string also ends up here, because parseInt reports null as a
			// NumberFormatException, so null is returned as is.
			return simOperator;
		}
		// Example: a code of 46002 falls through with 46000 to CHINA_MOBILE, while a code such as
		// 46011 hits default and the original numeric string is returned unchanged.
		switch (code_int) {
		case CHINA_MOBILE_CODE_ONE:
		case CHINA_MOBILE_CODE_TWO:
			simOperator = CHINA_MOBILE;
			break;
		case CHINA_UNICOM_CODE:
			simOperator = CHINA_UNICOM;
			break;
		case CHINA_TELECOM_CODE:
			simOperator = CHINA_TELECOM;
			break;
		default:
			break;
		}

		return simOperator;

	}

	public static String getPhoneNumber(Context context) {
		TelephonyManager tpManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// May be null when the platform cannot supply the number, so callers must check the
		// result.
		return tpManager.getLine1Number();
	}

}
