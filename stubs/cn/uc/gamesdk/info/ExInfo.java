/* Stand-in for the UC game SDK's extra init info (see UCGameSDK). */
package cn.uc.gamesdk.info;

public class ExInfo {
}
