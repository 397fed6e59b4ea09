/*
 * Decides whether a string is unusable as a web address.
 */
package com.tencent.ysdk.libware.util;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlChecker {

    /**
     * 只接受带主机名的 http/https 地址
     *
     * @param url 待检查的地址
     * @return 地址不可用时返回 true
     */
    public static boolean isInvalid(String url) {
        try {
            URL u = new URL(url);
            return !("http".equals(u.getProtocol()) || "https".equals(u.getProtocol())) || TextUtils.isEmpty(u.getHost());
        } catch (MalformedURLException e) {
            // Unknown schemes and unparsable text end up here as invalid.
            return true;
        }
    }
}
