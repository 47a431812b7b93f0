/*
 * Null-tolerant helpers over org.json and Android Base64.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * JSON取值与Base64解码
 */
public class JsonUtils {

	public static int fetchInt(JSONObject json, String key) {
		// A missing key or an uncoercible value gives 0; a string such as "12" is coerced to 12.
		return json.optInt(key, 0);
	}

	public static String fetchString(JSONObject json, String key) {
		// isNull is true for a missing key and for a JSON null, so both give null rather than the
		// text "null".
		return json.isNull(key) ? null : json.optString(key);
	}

	public static String base64decode(String text) throws UnsupportedEncodingException {
		if (text == null) {
			return null;
		}
		// DEFAULT accepts line breaks in the input; bad Base64 throws IllegalArgumentException.
		return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
	}
}
