/*
 * Builds absolute page URLs by resolving paths against the YSDK_URL config value, and creates a
 * BbsShareManager for the share page of each scene.
 */
package com.tencent.ysdk.module.icon.impl;

import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.share.impl.BbsShareManager;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 悬浮窗的页面：地址在 YSDK_URL 所在服务器的 /icon/ 下
 */
public class IconManager {
    private static final IconManager instance = new IconManager();

    public static IconManager getInstance() {
        return instance;
    }

    public String getServerUrl(String path) {
        try {
            return new URL(new URL(Config.readConfig("YSDK_URL", "")), path).toString();
        } catch (MalformedURLException e) {
            Logger.e(IconConstants.TAG, "YSDK_URL invalid " + e);
            // If the base URL cannot be parsed, the bare path is returned, which is not an
            // absolute URL.
            return path;
        }
    }

    /**
     * 分享场景对应的论坛分享页
     */
    public BbsShareManager getSharePage(String scene) {
        // Scene foo maps to /icon/foo.html, and each call creates a new manager.
        return new BbsShareManager(getServerUrl("/icon/" + scene + ".html"));
    }
}
