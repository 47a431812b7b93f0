/* Stand-in for ACRA's crash report (see ACRA): a map of report fields. */
package org.acra.collector;

import java.util.EnumMap;
import java.util.Map;

import org.acra.ReportField;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashReportData extends EnumMap<ReportField, String> {
	public CrashReportData() {
		super(ReportField.class);
	}

	public String getProperty(ReportField field) {
		return get(field);
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		for (Map.Entry<ReportField, String> entry : entrySet()) {
			json.put(entry.getKey().name(), entry.getValue());
		}
		return json;
	}
}
