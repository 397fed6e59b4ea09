/*
 * Binds a BrowserHost.BrowserPanel to this controller: the constructor registers the controller as
 * the panel's callback, and onBind sets up JavaScript and the user agent and installs a
 * WebViewClient. Each URL passed to loadUrl, and each navigation reported to
 * shouldOverrideUrlLoading, goes through bindShareBridge. That method adds the single BrowserHost
 * object as YSDKBridge only when the URL's host equals the host of the YSDK_URL config value. A
 * received load error hides the panel content, and loadUrl shows it again. onClose resets
 * BrowserManager before it notifies any close callback.
 */
package com.tencent.ysdk.framework.web.browser;

import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.libware.file.FileLog;
import com.tencent.ysdk.module.share.ShareApi;

/**
 * 浏览器的控制：绑定网页面板，加载失败时换成错误页，关闭时复位 BrowserManager
 */
public class BrowserController implements BrowserHost.Callback {
    private final BrowserHost.BrowserPanel panel;
    /**
     * The same instance is re-added on each matching page, so a share manager registered through
     * getShareBridge stays in effect across pages.
     */
    private final BrowserHost shareBridge = new BrowserHost();
    private BrowserManager.CloseCallback closeCallback;

    public BrowserController(BrowserHost.BrowserPanel panel) {
        this.panel = panel;
        panel.setCallback(this);
    }

    @Override
    public void onBind() {
        WebView webView = panel.getWebView();
        // The user agent is the WebView's default string with a YSDK/<client version> suffix
        // added.
        panel.setupJs(webView, webView.getSettings().getUserAgentString() + " YSDK/" + SdkCore.getInstance().getClientVersion());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                bindShareBridge(url);
                // Returning false lets the WebView load the URL itself; the override only
                // refreshes the bridge for the new host first.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                FileLog.error(BrowserManager.logTag, "load " + failingUrl + " failed " + errorCode + ":" + description);
                panel.setContentHidden(true);
            }
        });
    }

    @Override
    public void onClose() {
        BrowserManager.reset();
        if (closeCallback != null) {
            closeCallback.onDismiss();
        }
    }

    public void setCloseCallback(BrowserManager.CloseCallback callback) {
        this.closeCallback = callback;
    }

    public BrowserHost getShareBridge() {
        return shareBridge;
    }

    public void loadUrl(String url) {
        // Clears any hidden state left by an earlier load error before the new page starts.
        panel.setContentHidden(false);
        // Binding before loading ties the bridge to the host of the page about to load.
        bindShareBridge(url);
        panel.getWebView().loadUrl(url);
    }

    /** 分享桥只给 YSDK 服务器（YSDK_URL 的主机）上的页面，其他页面取不到 */
    private void bindShareBridge(String url) {
        String host = Uri.parse(url).getHost();
        if (host != null && host.equals(Uri.parse(Config.readConfig("YSDK_URL", "")).getHost())) {
            panel.getWebView().addJavascriptInterface(shareBridge, "YSDKBridge");
        } else {
            panel.getWebView().removeJavascriptInterface("YSDKBridge");
        }
    }

    public void show() {
        panel.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 网页里发起的 QQ 分享结果交给分享模块
        ShareApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
