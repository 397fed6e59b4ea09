/*
 * Checks the QQ app id and the current Activity, reporting any problem through Verifier and
 * logging success otherwise.
 */
package com.tencent.ysdk.framework.verification;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.libware.file.Logger;

/** QQ 登录接入检查，问题交给 Verifier 提示。 */
public class VerificationChecker {
    public static void checkQQInit() {
        String appId = SdkCore.getInstance().getQQAppId();
        // The id must be digits with no leading zero: 1012 passes, while 0123, an empty value or
        // 12a fail and end the check.
        if (!appId.matches("[1-9][0-9]*")) {
            Verifier.onProblem("QQ_APP_ID 配置错误：" + appId + "，请检查 YSDKConfig.ini");
            return;
        }
        Logger.info("YSDK_DOCTOR", "OK-QQ init, appid:" + appId);
    }

    public static void checkQQLogin() {
        if (SdkCore.getInstance().getActivity() == null) {
            Verifier.onProblem("QQ 登录需要 Activity，请先调用 YSDKApi.onCreate");
            return;
        }
        Logger.info("YSDK_DOCTOR", "OK-QQ login");
    }
}
