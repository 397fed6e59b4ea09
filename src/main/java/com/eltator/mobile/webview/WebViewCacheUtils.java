/*
 * Sets up a WebView cache interceptor stored in a webcache folder under the app cache directory,
 * and loads URLs through that same shared interceptor instance.
 */
package com.eltator.mobile.webview;

import android.content.Context;
import android.webkit.WebView;

import java.io.File;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * 带缓存的WebView加载
 */
public class WebViewCacheUtils {

    public static void init(Context context) {
        WebViewCacheInterceptorInst.getInstance().init(new File(context.getCacheDir(), "webcache"));
    }

    public static void loadWebview(WebView webView, String url) {
        WebViewCacheInterceptorInst.getInstance().loadUrl(webView, url);
    }
}
