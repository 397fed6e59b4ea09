/*
 * Adds the platform and open id from the login record, plus the current time, to an event and
 * passes it to StatReporter with the final flag false.
 */
package com.tencent.ysdk.module.icon.impl;

import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.Map;

/** 悬浮窗及其页面（分享等）的事件上报，带当前登录帐号。 */
public class IconReporter {
    public static void report(String event, int status, String tab, Map<String, String> params) {
        // The record is dereferenced at once, so a null login record throws here.
        UserLoginRet user = UserApi.getInstance().getLoginRecord();
        StatReporter.reportEvent(event, status, tab, user.platform, user.open_id, params, System.currentTimeMillis(), false);
    }
}
