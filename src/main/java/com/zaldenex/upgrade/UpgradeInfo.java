/*
 * Carries one upgrade event (status, download progress, message and version name) from the
 * download service to broadcast receivers as a Parcelable. writeToParcel flattens the fields,
 * CREATOR (an UpgradeInfoCreator) rebuilds them, and the creator-taking constructor gives it an
 * empty instance to fill.
 */
package com.zaldenex.upgrade;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldenex.core.utils.FileUtils;

import unnamed.UpgradeInfoCreator;
import unnamed.UpgradeStatus;

/**
 * 版本信息类
 */
public class UpgradeInfo implements Parcelable {
	public UpgradeStatus status;
	public int downloadSize;
	public int totalSize;
	public String message;
	public String versionName;

	public UpgradeInfo(UpgradeStatus status) {
		this.status = status;
	}

	public UpgradeInfo(UpgradeStatus status, String message, String versionName) {
		this.status = status;
		this.message = message;
		this.versionName = versionName;
	}

	private UpgradeInfo() {
	}

	// 供UpgradeInfoCreator创建空实例
	public UpgradeInfo(UpgradeInfoCreator creator) {
		// The creator argument is not read; every field stays null or zero until assigned.
		this();
	}

	public static final Parcelable.Creator<UpgradeInfo> CREATOR = new UpgradeInfoCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 格式化
	 */
	public String getReadable(long byteNumber) {
		return FileUtils.getReadable(byteNumber);
	}

	@Override
	public String toString() {
		return "UpgradeInfo [status=" + status + ", message=" + message
				+ ", downloadSize=" + downloadSize + ", totalSize=" + totalSize
				+ ", versionName=" + versionName + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is message, downloadSize, totalSize, status, versionName; a reader must take
		// the values back in exactly this order.
		dest.writeString(message);
		dest.writeInt(downloadSize);
		dest.writeInt(totalSize);
		// status must be assigned before parceling, because its string form is written here.
		dest.writeString(status.toString());
		dest.writeString(versionName);
	}
}
