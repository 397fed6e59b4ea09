/*
 * Passes a debug message straight to Android's Log.d under the given tag.
 */
package com.eltator.gamesdk.net.utilss;

import android.util.Log;

public class RuntimeContext {

	public static void writeDebugMsg(String tag, String msg) {
		Log.d(tag, msg);
	}
}
