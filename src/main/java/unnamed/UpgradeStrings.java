/*
 * User-facing Chinese prompt texts for the upgrade flow.
 */
package unnamed;

import com.zaldenex.core.utils.FileUtils;

public class UpgradeStrings {
	public static final String STR_SDCARD_NOT_READY = "没有检测到SD卡，请重新插入SD卡重试";
	/**
	 * The size is 100 * 2^20 = 104,857,600 bytes, formatted once at class load by
	 * FileUtils.getReadable.
	 */
	public static final String STR_NO_SPACE = "SD卡空间不足，需要至少" + FileUtils.getReadable(100
			* (1L << 20)) + "空闲空间";
	public final static String STR_FOUND_NEW_VERSION = "发现新版本";
	public final static String STR_NOT_WIFI = "升级下载数据量较大，请在WIFI环境下升级";
	public final static String STR_NETWORK_NOT_AVAILABLE = "网络不可用，请确认联网后重试";
	public final static String STR_UPGRADE_LATER = "稍后更新";
	public final static String STR_UPGRADE_NOW = "立即更新";
}
