/*
 * Log tags for each SDK flow; toString returns the stored text, which matches each constant's
 * name.
 */
package com.melleria.xsdk;

public enum LogTag {
	INIT("INIT"),
	INITCALLBACK("INITCALLBACK"), 
	LOGIN("LOGIN"), 
	LOGINCALLBACK("LOGINCALLBACK"),
	LOGOUT("LOGOUT"),
	EXITSDK("EXITSDK"), 
	FLOATBUTTON("FLOATBUTTON");
	private String Tagvalue;

	private LogTag(String Value) {
		this.Tagvalue = Value;
	}

	public String toString() {
		return this.Tagvalue;
	}
}
