/*
 * Numeric result codes that the entry points and listeners pass, with a message, to
 * xsdkMainCallBack.
 */
package com.melleria.xsdk;

/**
 * xsdk返回值
 */
public class xsdkErrcodeMap {
	public static final int XYB_ERR_SYS = 9999;
	public static final int XYB_ERR_UNEXCEPT_CHANNELID = 5000;

	public static final int XYB_SECC_INITED = 31415;
	public static final int XYB_SECC_FAIL = 31416;
	public static final int XYB_LOGIN_TIMEOUT = 31417;
}
