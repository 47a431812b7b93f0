/*
 * Enumerates the report policies: realtime, batch at launch, and smart.
 */
package com.zaldenex.data;

/**
 * Summarize:上报策略枚举
 */
public enum ReportPolicy {
	REALTIME, BATCH_AT_LAUNCH, SMART;
}
