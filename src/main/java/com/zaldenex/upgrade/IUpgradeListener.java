package com.zaldenex.upgrade;

public interface IUpgradeListener {

	/**
	 * 版本升级检查结果回调
	 */
	void onCheckResult(boolean hasNew);

	/**
	 * 回传版本信息，通知版本升级。
	 * 
	 * @param info
	 *            版本信息
	 */
	void onUpgrading(UpgradeInfo info);

	/**
	 * 升级对话框按下back键
	 */
	void onDialogBackPressed();
}
