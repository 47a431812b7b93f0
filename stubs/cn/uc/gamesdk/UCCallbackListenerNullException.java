/* Stand-in for the UC game SDK's error for a missing callback (see UCGameSDK). */
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
	public UCCallbackListenerNullException() {
		super("callback listener is null");
	}
}
