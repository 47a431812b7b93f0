/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.zaldenex.core.model;

public class XSJBaseResp {
}
