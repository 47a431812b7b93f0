/* Stand-in for ACRA's report sender interface (see ACRA). */
package org.acra.sender;

import org.acra.collector.CrashReportData;

public interface ReportSender {
	void send(CrashReportData report) throws ReportSenderException;
}
