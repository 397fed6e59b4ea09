/*
 * Holds an empty initWebView method; calling it has no effect.
 */
package com.eltator.mobile.webview;

public class WebViewUtils {

    public void initWebView() {
    }
}
