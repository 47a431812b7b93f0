/*
 * Shared integer result codes; it currently holds a single error value, -1.
 */
package com.zaldenex.core;

public class XSJSdkCoreCode {
	
	public static final int XSJ_ERROR_EXCEPTION = (-1);
	
}
