// Stand-in for the X5 WebView: a frame holding a system android.webkit.WebView that every call is handed on to.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {
    private final android.webkit.WebView web;
    private final WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        web = new android.webkit.WebView(context);
        addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new WebSettings(web.getSettings());
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void addJavascriptInterface(Object object, String name) {
        web.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        web.removeJavascriptInterface(name);
    }

    public void setWebChromeClient(WebChromeClient client) {
        // The passed client is ignored and a default system one is set instead, so its callbacks
        // never run, unlike X5, which calls them.
        web.setWebChromeClient(new android.webkit.WebChromeClient());
    }

    public void setWebViewClient(final WebViewClient client) {
        final WebView x5 = this;
        web.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onLoadResource(android.webkit.WebView v, String url) {
                client.onLoadResource(x5, url);
            }

            @Override
            public void onPageFinished(android.webkit.WebView v, String url) {
                client.onPageFinished(x5, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView v, int code, String desc, String url) {
                client.onReceivedError(x5, code, desc, url);
            }

            @Override
            public void onReceivedHttpError(android.webkit.WebView v, android.webkit.WebResourceRequest req,
                                            final android.webkit.WebResourceResponse resp) {
                // The request always arrives as null here, whereas X5 passes the request that
                // failed.
                client.onReceivedHttpError(x5, null, resp::getReasonPhrase);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView v, android.webkit.SslErrorHandler h,
                                           android.net.http.SslError e) {
                // The SslError always arrives as null here, whereas X5 passes the error that
                // occurred.
                client.onReceivedSslError(x5, h::cancel, null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
                return client.shouldOverrideUrlLoading(x5, url);
            }
        });
    }

    public void loadUrl(String url) {
        web.loadUrl(url);
    }

    public String getUrl() {
        return web.getUrl();
    }

    public void stopLoading() {
        web.stopLoading();
    }

    public void clearHistory() {
        web.clearHistory();
    }

    public boolean canGoBack() {
        return web.canGoBack();
    }

    public void goBack() {
        web.goBack();
    }

    public void destroy() {
        web.destroy();
    }
}
