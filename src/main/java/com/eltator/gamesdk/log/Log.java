/*
 * Forwards info messages to android.util.Log under the given tag.
 */
package com.eltator.gamesdk.log;

/**
 * SDK日志
 */
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
