/*
 * Stand-in for the ACRA crash-report library: no served ACRA has ReportField.CRASH_DUMP, which
 * HttpSenderEx reads, so this is a small replacement of what HttpSenderEx calls.
 */
package org.acra;

public class ACRA {
	public static final String LOG_TAG = "ACRA";
	private static final ACRAConfiguration config = new ACRAConfiguration();

	public static ACRAConfiguration getConfig() {
		return config;
	}
}
