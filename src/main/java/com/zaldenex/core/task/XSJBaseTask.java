/*
 * Runs a subclass's work off the UI thread through AsyncTask and turns any exception it throws
 * into an error-code string. When built with ui true, it also shows a non-cancelable spinner
 * dialog from start until the task finishes or is cancelled. Subclasses supply performTask for the
 * background work and may override onTaskFinished to handle the result on the UI thread. Strings
 * published as progress become the dialog's message.
 */
package com.zaldenex.core.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zaldenex.core.XSJSdkCoreCode;

/**
 * 轻量级线程任务
 * 
 */
public abstract class XSJBaseTask extends AsyncTask<String, String, String> {
	/**
	 * Null when the task was built without ui, so every use below is guarded by mUi.
	 */
	protected ProgressDialog mProgressDialog;
	protected Context mContext;
	protected boolean mUi;

	/**
	 * 构造函数
	 * @param ui 是否是带ui的任务
	 */
	public XSJBaseTask(Context context, boolean ui) {
		this.mContext = context;
		this.mUi = ui;
		
		if(mUi) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
		}
	}
	
	@Override
	protected String doInBackground(String... params) {
		String result;
		try {
			result = performTask(params);
		} catch (Exception e) {
			e.printStackTrace();
			// A thrown exception becomes the error code as decimal text, so callers receive it in
			// place of a normal result string.
			result = String.valueOf(XSJSdkCoreCode.XSJ_ERROR_EXCEPTION);
		}
		return result;
	}

	protected abstract String performTask(String... params);

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(mUi) {
			mProgressDialog.show();
		}
		
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Exceptions from onTaskFinished are printed and swallowed, so the dialog is still
		// dismissed afterwards.
		try {
			onTaskFinished(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mUi) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		if(mUi && null != values && values.length>0) {
			mProgressDialog.setMessage(values[0]);
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(mUi) {
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * 任务完成，子类可以实现此方法
	 * @param result
	 */
	protected void onTaskFinished(String result) {
		
	}

}
