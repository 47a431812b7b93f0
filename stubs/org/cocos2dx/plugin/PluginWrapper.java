/*
 * Stand-in for Cocos2d-x plugin-x, the host that loads the plugins (a game engine, not rebuilt
 * here). It runs plugin work on the main looper and keeps, in order, each result the plugins
 * hand back, where the game (the example) and the tests read them.
 */
package org.cocos2dx.plugin;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PluginWrapper {
	public static class Result {
		public final Object plugin;
		public final int code;
		public final String msg;

		Result(Object plugin, int code, String msg) {
			this.plugin = plugin;
			this.code = code;
			this.msg = msg;
		}

		@Override
		public String toString() {
			return plugin.getClass().getSimpleName() + " code=" + code + " msg=" + msg;
		}
	}

	public static final List<Result> results = new ArrayList<Result>();

	static void addResult(Object plugin, int code, String msg) {
		results.add(new Result(plugin, code, msg));
	}

	public static void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
