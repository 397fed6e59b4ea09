/*
 * Each level method logs to logcat through Logger and then appends a timestamped line to ysdk.log
 * in the app's files directory. print logs at debug level with Logger's default tag.
 */
package com.tencent.ysdk.libware.file;

import android.content.Context;

import com.tencent.ysdk.framework.SdkCore;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 写入 logcat 的同时追加到应用私有目录下的 ysdk.log，便于事后排查。 */
public class FileLog {
    public static final String FILE_NAME = "ysdk.log";

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
        write("D", tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger.info(tag, msg);
        write("I", tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger.error(tag, msg);
        write("E", tag, msg);
    }

    public static void print(String msg) {
        debug(Logger.TAG, msg);
    }

    /**
     * Synchronized so that lines from different threads are not interleaved in the file.
     */
    private static synchronized void write(String level, String tag, String msg) {
        Context context = SdkCore.getInstance().getContext();
        // Before SdkCore has a context, messages still reach logcat but are not written to the
        // file.
        if (context == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // The file is opened in append mode and closed after every line, written as <time> E/tag:
        // msg.
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), FILE_NAME), true)) {
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (Exception e) {
            // Write failures go to logcat only and do not call write again.
            Logger.error(tag, "write log file failed: " + e);
        }
    }
}
