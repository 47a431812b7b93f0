/*
 * Rebuilds an UpgradeInfo from a Parcel by reading message, download size, total size, status name
 * and version name, in that order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldenex.upgrade.UpgradeInfo;

public final class UpgradeInfoCreator implements Parcelable.Creator<UpgradeInfo> {
	@Override
	public UpgradeInfo createFromParcel(Parcel in) {
		UpgradeInfo info = new UpgradeInfo((UpgradeInfoCreator) null);
		info.message = in.readString();
		info.downloadSize = in.readInt();
		info.totalSize = in.readInt();
		// valueOf throws for a null or unknown status name.
		info.status = UpgradeStatus.valueOf(in.readString());
		info.versionName = in.readString();
		return info;
	}

	@Override
	public UpgradeInfo[] newArray(int size) {
		return new UpgradeInfo[size];
	}
}
