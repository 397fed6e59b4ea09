/*
 * Thin wrappers over android.util.Log. The one-argument forms use the tag YSDK, the two-argument
 * forms take a tag, and d, w and e are short aliases that delegate to debug, warn and error.
 */
package com.tencent.ysdk.libware.file;

import android.util.Log;

/** YSDK 日志：不带 tag 的调用使用默认 tag "YSDK"。 */
public class Logger {
    public static final String TAG = "YSDK";

    public static void debug(String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
