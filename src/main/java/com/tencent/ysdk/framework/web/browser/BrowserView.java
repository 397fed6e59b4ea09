/*
 * Panel added directly to the window manager, holding an H5 container, a WebView, an error page
 * and a close button inflated from a layout resource. setSize turns percentage sizes into pixels
 * using the screen metrics minus the status bar. setMode picks the normal or floating layout, and
 * show adds or updates the window with these values. The back key walks WebView history before
 * closing. close tears down the WebView, notifies the bound BrowserHost.Callback and removes the
 * panel from the window.
 */
package com.tencent.ysdk.framework.web.browser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.libware.file.FileLog;
import com.tencent.ysdk.libware.ui.res.ResourceUtil;

import java.lang.reflect.Field;

public class BrowserView extends RelativeLayout implements android.view.View.OnClickListener, BrowserHost.BrowserPanel {
    public WebView webView;
    private RelativeLayout h5Container;
    private Button closeButton;
    private int screenWidth;
    private int screenHeight;
    /**
     * Zero when the activity window is full-screen, so the panel then uses the whole display
     * height.
     */
    private int statusBarHeight;
    /**
     * Pixel sizes computed in setSize; show applies them to the H5 container, and viewWidth also
     * to the floating window.
     */
    private int viewWidth;
    private int viewHeight;
    private BrowserManager.DisplayMode mode;
    private BrowserHost.Callback browserCallback;
    private ErrorPageView errorPage;
    private Context context;
    private WindowManager windowManager;

    public BrowserView(Context context, int width, int height) {
        super(context);
        this.context = context;
        initViews();
        setSize(width, height);
    }

    /**
     * Reads the platform status_bar_height dimension. Any exception, such as a context that is not
     * an Activity, is logged and the value read so far is returned.
     */
    private int getStatusBarHeight() {
        int height = 0;
        try {
            Resources resources = this.getContext().getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            height = resources.getDimensionPixelSize(resourceId);
            // A full-screen window shows no status bar, so nothing is subtracted from the height.
            if ((((Activity) this.context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                height = 0;
            }
            FileLog.debug("Browser", "status_bar_height:" + height);
        } catch (Exception e) {
            FileLog.error("Browser", e.toString());
        }
        return height;
    }

    private int getScreenWidth() {
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.widthPixels;
    }

    private int getScreenHeight() {
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels;

    }

    private WindowManager getWindowManager() {
        if (this.windowManager == null) {
            this.windowManager = (WindowManager) SdkCore.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
        }
        return this.windowManager;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    /**
     * Width and height are percentages of the usable screen, and 0 in either picks defaults by
     * orientation. Example: a 1080x1920 portrait screen with a 72-pixel status bar and (0, 0)
     * gives viewWidth = 1080*90/100 = 972 and viewHeight = 1848*70/100 = 1293 after integer
     * division.
     */
    public void setSize(int width, int height) {
        this.screenWidth = getScreenWidth();
        this.statusBarHeight = getStatusBarHeight();
        //等于屏幕高度（减去通知栏高度）时，防止遮盖通知栏
        this.screenHeight = getScreenHeight() - statusBarHeight;

        if (width == 0 || height == 0) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                width = 90;
                height = 70;
            } else {//landscape
                width = 70;
                height = 85;
            }
        }

        this.viewWidth = screenWidth * width / 100;
        this.viewHeight = screenHeight * height / 100;

    }

    @Override
    public void setupJs(WebView webView, final String UA) {
        errorPage.setup(webView, UA);
    }

    /**
     * Binding calls onBind at once, so the callback must be non-null.
     */
    public void setCallback(BrowserHost.Callback callback) {
        this.browserCallback = callback;
        this.browserCallback.onBind();
    }

    public void setMode(BrowserManager.DisplayMode mode) {
        this.mode = mode;
    }

    @Override
    public void setCallback(Object callback) {
        this.setCallback((BrowserHost.Callback) callback);
    }

    @Override
    public void setContentHidden(boolean hidden) {
        // Hiding keeps the WebView in the layout as INVISIBLE and shows the error page; showing
        // removes the error page with GONE.
        if (webView != null) {
            webView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
        if (errorPage != null) {
            errorPage.setVisibility(hidden ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void show() {
        windowManager = getWindowManager();
        WindowManager.LayoutParams lp;
        //窗体的布局样式
        lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        //窗体高度
        if (BrowserManager.DisplayMode.FLOAT_MENU == mode)//悬浮窗模式
        {
            lp.width = viewWidth;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;//窗口外的触摸事件传给下层窗口
            this.closeButton.setVisibility(View.GONE);
        } else { // 普通窗口
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            this.closeButton.setVisibility(View.VISIBLE);
        }

        //图片格式
        lp.format = PixelFormat.TRANSLUCENT;

        // The first show adds the panel as a new window, and later calls update the existing
        // layout. This lets show run again after setSize or setMode.
        if (this.getParent() == null) {
            windowManager.addView(this, lp);
        } else {
            windowManager.updateViewLayout(this, lp);
        }

        // 设置h5容器尺寸
        RelativeLayout.LayoutParams params = (LayoutParams) h5Container.getLayoutParams();
        params.width = viewWidth;
        params.height = viewHeight;
        // Only a height of 100% makes viewHeight equal screenHeight, and the container is then
        // placed below the status bar. Otherwise it is centred, leaving an outer area whose clicks
        // reach onClick.
        if (viewHeight == screenHeight) {//大小等于屏幕尺寸
            params.topMargin = statusBarHeight;
        } else {//点击窗口外部区域可以关闭
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        h5Container.setLayoutParams(params);
        setVisibility(View.VISIBLE);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * show and close rely on the views found here; the constructor runs this before setSize.
     */
    public void initViews() {

        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("com_tencent_ysdk_icon_sample"), this);

        this.h5Container = (RelativeLayout) findViewById(ResourceUtil.getId("com_tencent_ysdk_icon_h5_container"));
        this.errorPage = (ErrorPageView) findViewById(ResourceUtil.getId("com_tencent_ysdk_icon_errorpage"));
        this.closeButton = (Button) findViewById(ResourceUtil.getId("com_tencent_ysdk_icon_h5_xx"));

        this.closeButton.setOnClickListener(this);
        // Clicks on the panel background close it, while clicks on the container are swallowed in
        // onClick. As a result, only taps outside the H5 area dismiss the panel.
        this.setOnClickListener(this);
        this.h5Container.setOnClickListener(this);

        webView = (WebView) findViewById(ResourceUtil.getId("com_tencent_ysdk_icon_webView"));
    }

    /**
     * Acts only while webView is non-null and sets it to null at the end, so repeated calls do
     * nothing. Any exception is printed and skips the remaining steps.
     */
    public void close() {
        try {
            if (null != webView) {
                webView.stopLoading();

                // 释放
                webView.clearHistory();

                // Sets the static sConfigCallback field to null through reflection, with the
                // lookup path depending on the API level. A missing field or class is ignored.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    try {
                        Field field = WebView.class.getDeclaredField("mWebViewCore").getType()
                                .getDeclaredField("mBrowserFrame").getType().getDeclaredField("sConfigCallback");
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (NoSuchFieldException e) {
                    } catch (IllegalAccessException e) {
                    }
                } else {
                    try {
                        Class cls = Class.forName("android.webkit.BrowserFrame");
                        Field field = cls.getDeclaredField("sConfigCallback");
                        if (field != null) {
                            field.setAccessible(true);
                            field.set(null, null);
                        }
                    } catch (NoSuchFieldException e) {
                    } catch (ClassNotFoundException e) {
                    } catch (IllegalAccessException e) {
                    }
                }

                // The callback hears onClose before the panel leaves the window and the WebView is
                // destroyed.
                browserCallback.onClose();
                windowManager.removeView(this);
                webView.destroy();
                webView = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On key down, back goes back in WebView history if it can, otherwise it closes; either
        // way the event is consumed. With no WebView, the event falls through to default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                try {
                    if (webView != null) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            close();
                        }
                        return true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        if (view == this.closeButton) {
            // On API level 10 and below, a tap on the close button does nothing.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                this.closeButton.setAlpha(0.6f);
                close();
            }
        } else if (view == this.h5Container) {
            // Taps inside the H5 container must not reach the closing branch below.
            return;
        } else {
            close();
        }
    }
}
