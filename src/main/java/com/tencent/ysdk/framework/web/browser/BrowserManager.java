/*
 * Holds one process-wide browser panel, built from a BrowserView for layout and window handling
 * and a BrowserController for page loading, activity results and the share bridge. Most public
 * methods forward to one of the two. getInstance builds both on the first call and only resizes
 * the existing view afterwards. reset drops the instance, so the next getInstance builds a new
 * view and controller.
 */
package com.tencent.ysdk.framework.web.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.ysdk.module.share.impl.BbsShareManager;

public class BrowserManager {
    private static volatile BrowserManager instance = null;
    public static String logTag = "YSDK Browser";
    /**
     * Set to true by every getInstance call and cleared only by reset.
     */
    public static volatile boolean isShowing = false;
    private BrowserView browserView;
    private BrowserController controller;

    private BrowserManager(Context context, int width, int height) {
        browserView = new BrowserView(context, width, height);
        controller = new BrowserController(browserView);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. Width and height are
     * percentages for BrowserView.setSize, where 0 picks its defaults.
     */
    public static synchronized BrowserManager getInstance(Activity con, int width, int height) {
        if (instance == null) {
            instance = new BrowserManager(con, width, height);
        } else {
            instance.setSize(width, height);
        }
        isShowing = true;
        return instance;
    }

    public static void reset() {
        isShowing = false;
        instance = null;
    }

    public void setVisibility(int visibility) {
        browserView.setVisibility(visibility);
    }

    public void setSize(int width, int height) {
        if (browserView != null)
            browserView.setSize(width, height);
    }

    // 系统调用接口
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        controller.onActivityResult(requestCode, resultCode, data);
    }

    // 显示样式
    public void setMode(DisplayMode mode) {
        if (null != browserView) {
            browserView.setMode(mode);
        }
    }

    public void registerShareHandler(CloseCallback handler) {
        controller.setCloseCallback(handler);
    }

    // 注册分享
    public void registerShareImage(BbsShareManager manager) {
        controller.getShareBridge().regShareManagerBBS(manager);
    }

    // 加载URL
    public void loadUrl(String url) {
        controller.loadUrl(url);
    }

    // 显示内容
    public void setContentHidden(boolean hidden) {
        browserView.setContentHidden(hidden);
    }

    // 控制显示
    public void show() {
        controller.show();
    }

    // 控制关闭
    public void close() {
        if (null != browserView) {
            browserView.close();
        }
    }

    /**
     * Implemented by callers to learn when the browser is dismissed; it is handed to the
     * controller through registerShareHandler.
     */
    public interface CloseCallback {
        public void onDismiss();
    }

    /**
     * 显示模式
     *
     */
    public enum DisplayMode {
        NORMAL, FLOAT_MENU;

        DisplayMode() {
        }
    }
}
