/*
 * Process-wide singleton holding the current Activity, the application Context and a background
 * HandlerThread. init and release bracket its life, and getLooper picks the main or the worker
 * Looper. The settings getters read through Config, which itself needs the Context that init sets.
 */
package com.tencent.ysdk.framework;

import android.app.Activity;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.libware.file.Logger;

/** YSDK 运行时：当前 Activity、应用 Context、主线程与后台线程 Looper、配置中的应用信息。 */
public class SdkCore {
    private static volatile SdkCore instance;
    private Activity activity;
    private Context context;
    private HandlerThread workThread;

    private SdkCore() {
    }

    /**
     * Double-checked locking on the volatile field yields one instance even when several threads
     * make the first call together.
     */
    public static SdkCore getInstance() {
        if (instance == null) {
            synchronized (SdkCore.class) {
                if (instance == null) {
                    instance = new SdkCore();
                }
            }
        }
        return instance;
    }

    /** YSDKApi.onCreate 时调用：记下 Activity 与 Context，启动后台线程。 */
    public synchronized void init(Activity activity) {
        this.activity = activity;
        // The application Context is kept separately, and release does not clear it, so it stays
        // usable after the Activity reference is dropped.
        this.context = activity.getApplicationContext();
        // A repeated init reuses the running thread instead of starting another.
        if (workThread == null) {
            workThread = new HandlerThread("YSDK_WORK");
            workThread.start();
        }
        // getChannel loads Config, which reads context, so this log must stay after context is
        // assigned.
        Logger.info("YSDK_CORE", "init, activity:" + activity + " channel:" + getChannel());
    }

    /** YSDKApi.onDestroy 时调用：释放 Activity 与后台线程。 */
    public synchronized void release() {
        this.activity = null;
        if (workThread != null) {
            // quitSafely lets messages already due run before the Looper stops; a later init
            // starts a fresh thread.
            workThread.quitSafely();
            workThread = null;
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    /** 0 = 主线程 Looper，1 = 后台线程 Looper。 */
    public synchronized Looper getLooper(int type) {
        // Any type other than 1, or a released worker, falls back to the main Looper; e.g.
        // getLooper(1) after release returns the main Looper.
        if (type == 1 && workThread != null) {
            return workThread.getLooper();
        }
        return Looper.getMainLooper();
    }

    public String getChannel() {
        return Config.readConfig("YSDK_CHANNEL", "00000000");
    }

    public String getClientVersion() {
        return Config.readConfig("YSDK_VERSION", "");
    }

    /** 手机上 QQ / 微信客户端的版本，未安装时为空串。 */
    public String getClientVersion(ePlatform platform) {
        // Only WX maps to the WeChat package; QQ and None both read the QQ package.
        String pkg = platform == ePlatform.WX ? "com.tencent.mm" : "com.tencent.mobileqq";
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getOfferId() {
        return Config.readConfig("OFFER_ID", "");
    }

    public String getQQAppId() {
        return Config.readConfig("QQ_APP_ID", "");
    }

    public String getWxAppId() {
        return Config.readConfig("WX_APP_ID", "");
    }

    public boolean isDebugEnv() {
        return Config.isSwitchEnabled("YSDK_DEBUG_ENV", false);
    }
}
