/*
 * Forwards icon events unchanged to IconReporter, where the msg argument becomes the tab
 * parameter.
 */
package com.tencent.ysdk.module.icon.impl;

import java.util.Map;

public class IconStat {
    /** 悬浮图标事件上报, 带上当前登录用户 */
    public static void report(String event, int status, String msg, Map<String, String> params) {
        IconReporter.report(event, status, msg, params);
    }
}
