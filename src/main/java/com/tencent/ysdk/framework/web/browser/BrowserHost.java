/*
 * Holds the interfaces between BrowserController and its panel, and also serves as the object that
 * pages call from JavaScript. Its annotated methods forward each page call to the BbsShareManager
 * most recently set through regShareManagerBBS. getShareImage packs that manager's image file URI,
 * title and summary into a JSON string for the page.
 */
package com.tencent.ysdk.framework.web.browser;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.module.share.impl.BbsShareManager;
import com.tencent.ysdk.module.share.impl.ShareImageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页的分享桥（JS 对象 YSDKBridge）：论坛页取待分享的图片并回报发帖结果
 */
public class BrowserHost {
    /**
     * Every bridge method dereferences this field, so a manager must be registered before a page
     * calls the bridge.
     */
    private BbsShareManager bbsShareManager;

    public interface Callback {
        void onBind();

        void onClose();
    }

    public interface BrowserPanel {
        WebView getWebView();

        void setupJs(WebView webView, String UA);

        /**
         * Typed as Object; BrowserController passes itself, a BrowserHost.Callback.
         */
        void setCallback(Object callback);

        void setContentHidden(boolean hidden);

        void show();
    }

    public void regShareManagerBBS(BbsShareManager manager) {
        this.bbsShareManager = manager;
    }

    /** {"image":图片地址,"title":..,"summary":..} */
    @JavascriptInterface
    public String getShareImage() throws JSONException {
        ShareImageInfo info = bbsShareManager.getShareImage();
        return new JSONObject().put("image", Uri.fromFile(info.getFile()).toString())
                .put("title", info.getTitle()).put("summary", info.getSummary()).toString();
    }

    @JavascriptInterface
    public void onBbsSuccess() {
        bbsShareManager.onBbsSuccess();
    }

    @JavascriptInterface
    public void onBbsError(String errCode, String errMsg) {
        bbsShareManager.onBbsError(errCode, errMsg);
    }

    @JavascriptInterface
    public void onBbsCancel() {
        bbsShareManager.onBbsCancel();
    }
}
