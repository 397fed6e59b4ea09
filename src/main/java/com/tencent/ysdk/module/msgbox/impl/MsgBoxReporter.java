/*
 * Adds the platform and open id from the login record, plus the current time, to a message-box
 * event and reports it through StatReporter with the final flag true, where IconReporter passes
 * false.
 */
package com.tencent.ysdk.module.msgbox.impl;

import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.Map;

public class MsgBoxReporter {
    /** 消息盒子事件上报, 带上当前登录用户 */
    public static void reportEvent(String event, int ret, String msg, Map<String, String> params) {
        UserLoginRet record = UserApi.getInstance().getLoginRecord();
        StatReporter.reportEvent(event, ret, msg, record.platform, record.open_id, params, System.currentTimeMillis(), true);
    }
}
