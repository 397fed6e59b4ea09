// Stand-in for Tencent Bugly's CrashReport: no crash-report service here, crashes are logged.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "crash report init, appId " + appId + ", debug " + isDebug);
    }
}
