/*
 * Log tag, and the path that IconRequestClient resolves against YSDK_URL.
 */
package com.tencent.ysdk.module.icon.impl;

public class IconConstants {
    public static final String TAG = "YSDK_ICON";
    /** 关闭图标的上报地址 */
    public static final String CLOSE_PATH = "/icon/close";
}
