/*
 * Holds one remote version record: name, code, description, download URL and an enforce flag. It
 * is built from a JSON response by createFromJson, can travel in a Parcel through
 * VersionInfoCreator, and is also Serializable.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class VersionInfo implements Parcelable, Serializable {

    /**
     * JSON keys read from the response; KEY_CONTENT names both the outer object and the
     * description field inside it.
     */
    public static final String KEY_ENFORCE = "enforce";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_URL = "url";
    public static final String KEY_VERSION = "version";
    public static final String KEY_VERSION_CODE = "versionCode";
    
    /**
     * Values of mEnforce; ENFORCE marks a forced upgrade.
     */
    public static final int NON_FORCE = 0;
    public static final int ENFORCE = 1;
    public static final Parcelable.Creator<VersionInfo> CREATOR = new VersionInfoCreator();
    
    public String mVersionName;
    public int mVersionCode;
    public String mDescription; //发现版本的更新描述
    public String mDownloadURL; //下载地址
    public int mEnforce; //是否需要强升

    public VersionInfo() { }
    
    VersionInfo(Parcel parcel) {
        readFromParcel(parcel);
    }
    
    /**
     * Reads fields in the same order writeToParcel writes them: code, name, description, URL,
     * enforce. Changing one order without the other misaligns every field.
     */
    private void readFromParcel(Parcel parcel) {
        mVersionCode = parcel.readInt();
        mVersionName = parcel.readString();
        mDescription = parcel.readString();
        mDownloadURL = parcel.readString();
        mEnforce  = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
	public String toString() {
		return "VersionInfo [mVersionName=" + mVersionName + ", mVersionCode="
				+ mVersionCode + ", mDescription=" + mDescription
				+ ", mDownloadURL=" + mDownloadURL + ", mEnforce="
				+ mEnforce + "]";
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mVersionCode);
        dest.writeString(mVersionName);
        dest.writeString(mDescription);
        dest.writeString(mDownloadURL);
        dest.writeInt(mEnforce);
    }
	
	public static VersionInfo createFromJson(String json ) {
		VersionInfo versionInfo = null;
		// Returns null for a null or empty string.
		if(TextUtils.isEmpty(json)) {
			return versionInfo;
		}

		try {
			JSONObject root = new JSONObject(json) ;
			// root.get throws when the key is missing, which the catch turns into a null result; a
			// value that is not an object also gives null.
			Object dataObj = root.get(KEY_CONTENT);
			if(dataObj == null || !(dataObj instanceof JSONObject)){
				return versionInfo;
			}
		    JSONObject data =  root.getJSONObject(KEY_CONTENT);

			//解析返回值
            versionInfo = new VersionInfo();
            // If a fetch throws after the object is created, the catch still returns this partly
            // filled instance rather than null.
            versionInfo.mVersionCode = JsonUtils.fetchInt(data, VersionInfo.KEY_VERSION_CODE);
            versionInfo.mVersionName =  JsonUtils.fetchString(data, VersionInfo.KEY_VERSION);
            versionInfo.mDescription = JsonUtils.base64decode(JsonUtils.fetchString(data, VersionInfo.KEY_CONTENT));
            versionInfo.mDownloadURL = JsonUtils.fetchString(data, VersionInfo.KEY_URL);
            versionInfo.mEnforce =  JsonUtils.fetchInt(data, VersionInfo.KEY_ENFORCE);

		} catch (Exception e) {
			Log.e("VersionInfo", "parse json error: " + json ,e);
		}
		return versionInfo;
	}
}
