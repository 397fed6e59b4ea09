/*
 * Static entry point for the game. onCreate sets up the SdkCore runtime, the modules and UserApi,
 * and onDestroy tears them down. onResume keeps SdkCore's current Activity up to date, and the
 * user and pay calls forward to UserApi and to the module registered as pay.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.icon.impl.IconController;
import com.tencent.ysdk.module.pay.PayApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/** 游戏（渠道插件）调用 YSDK 的入口。 */
public class YSDKApi {
    private static final String TAG = "YSDK_DOCTOR";

    /** 在游戏主 Activity 的 onCreate 中调用：初始化运行时与各模块。 */
    public static void onCreate(Activity activity) {
        Logger.info(TAG, "onCreate " + activity);
        // SdkCore.init runs first, so the Activity and application Context are recorded before the
        // modules and UserApi initialize.
        SdkCore.getInstance().init(activity);
        ModuleManager.getInstance().init();
        UserApi.getInstance().init();
        UserApi.setUserInnerLoginListener(IconController.getInstance());
    }

    public static void onResume(Activity activity) {
        Logger.info(TAG, "onResume " + activity);
        // Records the resumed Activity as current; onDestroy compares against it, so the most
        // recently resumed Activity is the one whose destruction releases everything.
        SdkCore.getInstance().setActivity(activity);
    }

    public static void onPause(Activity activity) {
        Logger.info(TAG, "onPause " + activity);
    }

    public static void onStop(Activity activity) {
        Logger.info(TAG, "onStop " + activity);
    }

    /** 主 Activity 销毁时释放各模块，下次 onCreate 重新初始化。 */
    public static void onDestroy(Activity activity) {
        Logger.info(TAG, "onDestroy " + activity);
        // Release happens only for the current Activity. If B resumed after A, destroying A keeps
        // the runtime alive, while destroying B releases it.
        if (activity == SdkCore.getInstance().getActivity()) {
            ModuleManager.getInstance().release();
            UserApi.getInstance().release();
            SdkCore.getInstance().release();
        }
    }

    /** 处理拉起 Intent；未被拉起时用本地登录记录自动登录。 */
    public static void handleIntent(Intent intent) {
        UserApi.getInstance().handleIntent(intent);
    }

    public static void setUserListener(UserListener listener) {
        UserApi.getInstance().setUserListener(listener);
    }

    public static void login(ePlatform platform) {
        UserApi.getInstance().login(platform);
    }

    public static void logout() {
        UserApi.getInstance().logout();
    }

    /** 把当前登录记录复制到 ret，返回其 flag（0 为有效）。 */
    public static int getLoginRecord(UserLoginRet ret) {
        // ret must be non-null; flag is read after the copy, so it reflects the copied record.
        ret.copy(UserApi.getInstance().getLoginRecord());
        return ret.flag;
    }

    /** 充值游戏币（米大师），结果经 listener 返回。 */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExt, PayListener listener) {
        ((PayApi) ModuleManager.getInstance().getModule("pay")).recharge(zoneId, saveValue, isCanChange, resData, ysdkExt, listener);
    }
}
