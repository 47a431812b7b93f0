/* Stand-in for ACRA's configuration (see ACRA): the form URI reports are posted to. */
package org.acra;

public class ACRAConfiguration {
	private String formUri = "";

	public String formUri() {
		return formUri;
	}

	public void setFormUri(String formUri) {
		this.formUri = formUri;
	}

	public String reportType() {
		return "JSON";
	}
}
