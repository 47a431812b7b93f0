/*
 * Static logging wrappers over android.util.Log at debug, info, verbose, warning and error levels.
 * Each shorter overload forwards to the three-argument form, filling in the tag "DemoData" and a
 * null throwable where they are left out. Debug, info and verbose output is written only when
 * DEBUG or ENV_DEBUG is true, while warnings and errors are always written. The throwable's
 * message is appended to the text after a newline.
 */
package unnamed;

import android.util.Log;

import com.zaldenex.core.utils.ConfigUtil;

public class DataLogger {
	
	public static boolean DEBUG = false;
	
	/**
	 * Read once when the class is initialised, so a later change to the environment setting is not
	 * seen.
	 */
	public static boolean ENV_DEBUG = ConfigUtil.isEnvDebug();
	/**
	 * A null throwable yields an empty string, so d("x") logs "x\n" with a trailing newline.
	 */
	private static String messageOf(Throwable t){
		return null != t ?t.getMessage():"";
	}
	
	public static void d(String tag, String msg) {
		d(tag, msg,null);
	}
	
	public static void d(String msg) {
		d("DemoData", msg,null);
	}
	
	public static void d(String msg, Throwable t) {
		d("DemoData", msg, t);
	}
	
	public static void d(String tag, String msg, Throwable t) {
		if(DEBUG || ENV_DEBUG){
			Log.d(tag, msg + "\n" +messageOf(t), t);
		}
	}
	
	public static void e(String tag, String msg) {
		e(tag, msg,null);
	}
	
	public static void e(String msg) {
		e("DemoData", msg,null);
	}
	
	public static void e(String msg, Throwable t) {
		e("DemoData", msg, t);
	}
	
	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg + "\n" +messageOf(t), t);
	}
	
	public static void i(String tag, String msg) {
		i(tag, msg,null);
	}
	
	public static void i(String msg) {
		i("DemoData", msg,null);
	}
	
	public static void i(String msg, Throwable t) {
		i("DemoData", msg, t);
	}
	
	public static void i(String tag, String msg, Throwable t) {
		if(DEBUG || ENV_DEBUG){
			Log.i(tag, msg + "\n" +messageOf(t), t);
		}
	}
	
	public static void w(String tag, String msg) {
		w(tag, msg,null);
	}
	
	public static void w(String msg) {
		w("DemoData", msg,null);
	}
	
	public static void w(String msg, Throwable t) {
		w("DemoData", msg, t);
	}
	
	public static void w(String tag, String msg, Throwable t) {
		Log.w(tag, msg + "\n" +messageOf(t), t);
	}
	
	public static void v(String tag, String msg) {
		v(tag, msg,null);
	}
	
	public static void v(String msg) {
		v("DemoData", msg,null);
	}
	
	public static void v(String msg, Throwable t) {
		v("DemoData", msg, t);
	}
	
	public static void v(String tag, String msg, Throwable t) {
		if(DEBUG || ENV_DEBUG){
			Log.v(tag, msg + "\n" +messageOf(t), t);
		}
	}
}
