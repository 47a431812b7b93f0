/* Stand-in for the Xiaomi game center SDK's screen orientations (see MiCommplatform). */
package com.xiaomi.gamecenter.sdk.entry;

public enum ScreenOrientation {
	horizontal, vertical
}
