/*
 * A TextView with the standard inflation constructor. Its setup method turns on JavaScript in a
 * given WebView's settings and replaces that WebView's user agent with the supplied string.
 */
package com.tencent.ysdk.framework.web.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 网页加载失败时代替网页显示的错误页
 */
public class ErrorPageView extends TextView {

    public ErrorPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 为网页打开 JS 并设置 UA
     */
    public void setup(WebView webView, String UA) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUserAgentString(UA);
    }
}
