/*
 * Captures crashes for the whole process: the single instance installs itself as the default
 * uncaught-exception handler and, on a crash, writes a logcat dump plus the stack trace to an HTML
 * file under external storage. Afterwards, whether writing worked or not, it passes the crash to
 * the handler installed before it, or uploads logs through TwUploadLog when there was none. getApp
 * makes the instance lazily; that first call also passes the log directory to deleteSubFile and
 * creates a timestamped log file there.
 */
package com.eltator.gamesdk;

import android.app.Application;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.base.TwPhoneBaseInfoHelper;
import com.eltator.gamesdk.log.TwUploadLog;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MobilePlatformApplication extends Application implements Thread.UncaughtExceptionHandler {

    private static MobilePlatformApplication app = null;
    /**
     * Default handler seen before this object replaced it; uncaughtException forwards every crash
     * to it so earlier handling still runs.
     */
    private Thread.UncaughtExceptionHandler originalHandler;
    private static final boolean DEBUG = false;

    private static final String TAG = "EltaTor.App";

    private MobilePlatformApplication() {
        // The previous handler must be read before the replacement below, or it would be this
        // object and forwarding would call itself.
        originalHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        try {
            // If the log directory cannot be made, getLogExternalRoot returns null and getPath
            // throws; the catch logs it and the handler stays installed.
            CommonFunctionUtils.deleteSubFile(getLogExternalRoot().getPath());
            File root = getLogExternalRoot();
            String fileName = "tw" + new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS", Locale.getDefault())
                    .format(new Date()) + ".log";
            File out = new File(root, fileName);
            FileOutputStream fos = new FileOutputStream(out);
            new PrintStream(fos);
        } catch (Exception e) {
            Log.e(TAG, "Can not initialize log output", e);
        }
    }

    /**
     * The first call builds the instance, installing the crash handler as a side effect; later
     * calls return that same object.
     */
    public static MobilePlatformApplication getApp() {
        if (app == null) {
            app = new MobilePlatformApplication();
        }
        return app;
    }

    /**
     * Returns the com.eltator.mobile folder on external storage, creating it if absent, or null
     * when it cannot be created.
     */
    private File getExternalRoot() {
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            root = new File(root, "com.eltator.mobile");
            if (root.exists() || root.mkdirs()) {
                return root;
            } else {
                return null;
            }
        }
        return root;
    }

    private File getLogExternalRoot() {
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            root = new File(root, "com.eltator.mobile" + File.separator + "log");
            if (root.exists() || root.mkdirs()) {
                return root;
            } else {
                return null;
            }
        }
        return root;
    }

    /**
     * Runs logcat with -d, which dumps the buffer and exits, in long format for every tag at
     * verbose level, copying each line to out. An IOException is swallowed so the stack trace is
     * still written afterwards.
     */
    private void logcat(PrintWriter out) {
        try {
            ArrayList<String> allArgs = new ArrayList<String>();
            allArgs.add("logcat");
            allArgs.add("-d");
            allArgs.add("-v");
            allArgs.add("long");
            allArgs.add("*:V");

            Process process =
                    Runtime.getRuntime().exec(allArgs.toArray(new String[allArgs.size()]));
            BufferedReader bufferedReader =
                    new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line = null;
            String separator = System.getProperty("line.separator");

            while ((line = bufferedReader.readLine()) != null) {
                out.append(line);
                out.append(separator);
            }

            bufferedReader.close();
        } catch (IOException e) {
        }
    }

    public boolean isExternalStorageEnough(long size) {
        boolean result = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File root = Environment.getExternalStorageDirectory();

            StatFs stat = new StatFs(root.getPath());

            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();

            // Both values are longs before multiplying, so large volumes do not overflow int. With
            // 4096-byte blocks and 1000 free, size 4096000 gives false because the test is strict.
            result = size < availableBlocks * blockSize;
        }
        return result;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File root = getExternalRoot();
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS", Locale.CHINA);
            String fileName = "crash_" + TwPhoneBaseInfoHelper.getPhoneId(TwBaseInfo.gContext) + "_"
                    + sf.format(new Date()) + ".html";
            File out = new File(root, fileName);
            FileOutputStream fos = new FileOutputStream(out);
            PrintWriter writer = new PrintWriter(fos);
            logcat(writer);
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            if (originalHandler != null) {
                originalHandler.uncaughtException(thread, ex);
            } else {
                TwUploadLog.uploadLogFile();
            }
            return;
        } catch (Throwable t) {
            if (originalHandler != null) {
                originalHandler.uncaughtException(thread, ex);
            } else {
                TwUploadLog.uploadLogFile();
            }
            throw t;
        }
        if (originalHandler != null) {
            originalHandler.uncaughtException(thread, ex);
        } else {
            TwUploadLog.uploadLogFile();
        }
    }
}
