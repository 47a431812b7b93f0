/*
 * Defines four time-interval units as enum constants: hour, day, week and month.
 */
package com.zaldenex.data;

/**
 * 时间间隔单位
 */
public enum Interval {
	HOUR, DAY, WEEK, MONTH;
}
