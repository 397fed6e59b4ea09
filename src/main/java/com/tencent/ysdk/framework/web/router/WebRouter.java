/*
 * Opens a URL in the shared BrowserManager browser in NORMAL display mode, then shows it.
 */
package com.tencent.ysdk.framework.web.router;

import android.app.Activity;
import android.content.Context;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.web.browser.BrowserManager;
import com.tencent.ysdk.libware.file.Logger;

public class WebRouter {
    /** 在YSDK内置浏览器中打开url(全屏普通模式) */
    public static void openUrl(Context context, String url) {
        Logger.d(BrowserManager.logTag, "openUrl:" + url);
        // A context that is not an Activity, such as the application context, falls back to
        // SdkCore's current activity.
        Activity activity = context instanceof Activity ? (Activity) context : SdkCore.getInstance().getActivity();
        BrowserManager browser = BrowserManager.getInstance(activity, 0, 0);
        // The mode is set before the page loads and the browser is shown.
        browser.setMode(BrowserManager.DisplayMode.NORMAL);
        browser.loadUrl(url);
        browser.show();
    }
}
