/* Stand-in for ACRA's report sending error (see ACRA). */
package org.acra.sender;

public class ReportSenderException extends Exception {
	public ReportSenderException(String message, Throwable cause) {
		super(message, cause);
	}
}
