/*
 * Static flags record whether pay init and the pay Activity were reported, and onPayFailed logs
 * both so the missing step shows up. Only this class can change the flags.
 */
package com.tencent.ysdk.framework.verification;

import com.tencent.ysdk.libware.file.Logger;

/** YSDK 接入自检：记录各环节状态，发现问题时给出接入提示。 */
public class Verifier {
    private static final String TAG = "YSDK_DOCTOR";
    private static boolean payInited = false;
    private static boolean payActivityReady = false;

    public static void onPayInit() {
        payInited = true;
        Logger.info(TAG, "OK-pay init");
    }

    public static void onPayActivityReady() {
        payActivityReady = true;
        Logger.info(TAG, "OK-pay activity ready");
    }

    public static void onPayActivityMissing() {
        payActivityReady = false;
        Logger.error(TAG, "ERROR-支付需要 Activity，请在游戏主 Activity 的 onCreate 中调用 YSDKApi.onCreate");
    }

    public static void onPayFailed() {
        // The extra hint is appended only when payInited is false.
        Logger.error(TAG, "ERROR-pay failed, pay inited:" + payInited + ", activity ready:" + payActivityReady
                + (payInited ? "" : "，支付模块未初始化，请确认登录成功后再支付"));
    }

    static void onProblem(String problem) {
        Logger.error(TAG, "ERROR-" + problem);
    }
}
