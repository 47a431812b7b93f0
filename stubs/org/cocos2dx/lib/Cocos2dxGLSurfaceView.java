/* Stand-in for the Cocos2d-x game view (engine code, not rebuilt here): keeps the pause switch. */
package org.cocos2dx.lib;

public class Cocos2dxGLSurfaceView {
	public static boolean forbidPause = false;

	public static void setIsForbitPause(boolean forbid) {
		forbidPause = forbid;
	}
}
