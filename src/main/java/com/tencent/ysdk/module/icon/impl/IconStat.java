package com.tencent.ysdk.module.icon.impl;

import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.Map;

public class IconStat {
    /** 悬浮图标事件上报, 带上当前登录用户 */
    public static void report(String event, int status, String msg, Map<String, String> params) {
        UserLoginRet record = UserApi.getInstance().getLoginRecord();
        StatReporter.report(event, status, msg, record.platform, record.open_id, params, System.currentTimeMillis(), false);
    }
}
