/*
 * Sets a dialog's private mShowing flag through reflection, logging any failure instead of
 * throwing.
 */
package com.zaldenex.data.util;

import android.content.DialogInterface;

import java.lang.reflect.Field;

import unnamed.DataLogger;

public class DialogTools {
	static public void enableDialogDismiss(DialogInterface dialog,
			boolean enable) {
		try {
			// Searches only the direct superclass; if the field is declared anywhere else the
			// lookup throws and is logged.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, enable);
		} catch (Exception e) {
			DataLogger.e("enableDialogDismiss error", e);
		}
	}
}
