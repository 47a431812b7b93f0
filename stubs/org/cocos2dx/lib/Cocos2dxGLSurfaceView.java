/* Stand-in for the Cocos2d-x game view (engine code, not rebuilt here): there is no game loop to pause. */
package org.cocos2dx.lib;

public class Cocos2dxGLSurfaceView {
	public static void setIsForbitPause(boolean forbid) {
	}
}
