/* Stand-in for ACRA's report fields (see ACRA). */
package org.acra;

public enum ReportField {
	STACK_TRACE, CRASH_DUMP
}
