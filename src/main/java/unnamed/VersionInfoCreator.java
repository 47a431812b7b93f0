/*
 * Recreates VersionInfo instances from a Parcel through the package-private constructor; it backs
 * VersionInfo.CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class VersionInfoCreator implements Parcelable.Creator<VersionInfo> {
    @Override
    public VersionInfo createFromParcel(Parcel in) {
        return new VersionInfo(in);
    }

    @Override
    public VersionInfo[] newArray(int size) {
        return new VersionInfo[size];
    }
}
