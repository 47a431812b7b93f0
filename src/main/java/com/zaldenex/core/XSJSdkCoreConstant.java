/*
 * Shared network constants: a link-type code for Wi-Fi, plus socket-read and connect timeout
 * values.
 */
package com.zaldenex.core;

public class XSJSdkCoreConstant {
	
	public static final int NEWWORK_LINK_TYPE_WIFI = 1;
	
	public static final int NEWWORK_SO_TIMEOUT = 30000;
	public static final int NEWWORK_CONNECT_TIMEOUT = 10000;
}
