/*
 * Manages one floating icon window for the current activity plus a hint window for the bottom hide
 * zone. showIcon builds the icon view and a hint TextView when none exists or the activity has
 * changed, and adds the icon as an application panel window. It then makes the icon visible and
 * starts its red-point, dim and delayed-hide steps. setEdgeListener registers this controller with
 * the icon view. showEdge adds or removes the hint window at getEdgeRect, and onEdgeTouched
 * recolours its text. openMenu loads the menu page in BrowserManager's FLOAT_MENU mode, and
 * onLogin shows the icon after a login result that passes its check.
 */
package com.tencent.ysdk.module.icon.impl;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.web.browser.BrowserManager;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.icon.impl.floatingviews.EdgeListener;
import com.tencent.ysdk.module.icon.impl.floatingviews.FloatingIconView;
import com.tencent.ysdk.module.icon.impl.floatingviews.FloatingMenu;
import com.tencent.ysdk.module.user.UserInnerLoginListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * 悬浮图标的控制：显示/隐藏图标，拖动时屏幕底部的隐藏区域，点击后打开菜单
 */
public class IconController implements EdgeListener, UserInnerLoginListener {
    private static final IconController instance = new IconController();
    /**
     * Null until the first showIcon, so hideIcon before then does nothing.
     */
    private FloatingIconView iconView;
    /**
     * Created together with the icon view; showEdge and onEdgeTouched dereference it, so both
     * require showIcon to have run first.
     */
    private TextView edgeView;
    /**
     * The window manager of the activity that hosts iconView; edgeView is added and removed
     * through this same manager.
     */
    private WindowManager windowManager;

    public static IconController getInstance() {
        return instance;
    }

    private DisplayMetrics metrics() {
        // Sizes come from SdkCore's current activity, not from the activity passed to showIcon.
        return SdkCore.getInstance().getActivity().getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    private static WindowManager.LayoutParams panelParams(int width, int height) {
        // An application panel window sits above the activity window it belongs to.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        lp.width = width;
        lp.height = height;
        // Left-top gravity makes x and y offsets from the top-left corner, which the coordinates
        // from getEdgeRect rely on.
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        // Not focusable, so key input keeps going to the window underneath.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The translucent format lets the hint's semi-transparent background show through.
        lp.format = PixelFormat.TRANSLUCENT;
        return lp;
    }

    /**
     * 在 activity 上显示悬浮图标
     *
     * @param iconUrl 图标图片地址
     * @param menuUrl 点击图标打开的菜单页
     */
    public void showIcon(Activity activity, String iconUrl, String menuUrl) {
        // The menu URL is stored on every call, even when the view is reused; FloatingMenu turns
        // on the red point only when the URL changes.
        FloatingMenu.getInstance().setMenuUrl(menuUrl);
        // A view built for another activity is not reused: it is removed from the old window
        // manager, and a new view is built for this activity.
        if (iconView == null || iconView.getContext() != activity) {
            if (iconView != null && iconView.getParent() != null) {
                windowManager.removeView(iconView);
            }
            windowManager = activity.getWindowManager();
            iconView = new FloatingIconView(activity);
            WindowManager.LayoutParams lp = panelParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Starts at the vertical position the icon view reports; x stays 0, the left edge.
            lp.y = iconView.getIconY();
            iconView.setWindowParams(lp);
            iconView.setEdgeListener(this);
            windowManager.addView(iconView, lp);
            // The hint view is only created here; showEdge adds it to the window later.
            edgeView = new TextView(activity);
            edgeView.setText("拖到此处隐藏");
            edgeView.setGravity(Gravity.CENTER);
            // ARGB colour with alpha 0x80 over black, so the hint is about half transparent.
            edgeView.setBackgroundColor(0x80000000);
        }
        iconView.setVisibility(View.VISIBLE);
        // The view's own visible flag is kept in step with its visibility, and hideIcon clears
        // both.
        iconView.visible = true;
        iconView.setIconUrl(iconUrl);
        iconView.updateRedPoint();
        iconView.scheduleDim();
        iconView.hideDelayed(10000);
    }

    /**
     * 登录成功后在游戏 Activity 上显示悬浮图标，图标和菜单页取自 YSDK 服务器的 /icon/
     */
    @Override
    public void onLogin(UserLoginRet ret) {
        // Only a result whose ret and flag are both 0 shows the icon; null or any other pair does
        // nothing.
        if (ret != null && ret.ret == 0 && ret.flag == 0) {
            // Both paths are resolved against YSDK_URL by IconManager.
            showIcon(SdkCore.getInstance().getActivity(), IconManager.getInstance().getServerUrl("/icon/ysdk.png"),
                    IconManager.getInstance().getServerUrl("/icon/menu.html"));
        }
    }

    public void hideIcon() {
        if (iconView != null) {
            iconView.visible = false;
            // GONE takes the view out of layout but keeps its window, so a later showIcon on the
            // same activity reuses it.
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * 拖动图标时显示屏幕底部的隐藏区域，松手后移除
     */
    public void showEdge(EdgeListener edge, boolean show) {
        // The parent checks keep the hint from being added twice or removed when it is not
        // attached.
        if (show && edgeView.getParent() == null) {
            Rect r = edge.getEdgeRect();
            WindowManager.LayoutParams lp = panelParams(r.width(), r.height());
            lp.x = r.left;
            lp.y = r.top;
            windowManager.addView(edgeView, lp);
        } else if (!show && edgeView.getParent() != null) {
            windowManager.removeView(edgeView);
        }
    }

    /** 屏幕底部居中、宽 1/3 高 1/6 的区域 */
    @Override
    public Rect getEdgeRect() {
        DisplayMetrics dm = metrics();
        // Example for a 1080x1920 screen: left 360, top 1600, right 720, bottom 1920, which gives
        // a zone of 360 by 320 pixels.
        return new Rect(dm.widthPixels / 3, dm.heightPixels * 5 / 6, dm.widthPixels * 2 / 3, dm.heightPixels);
    }

    @Override
    public void onEdgeTouched(boolean touched) {
        edgeView.setTextColor(touched ? Color.RED : Color.WHITE);
    }

    /**
     * 点击悬浮图标：在悬浮窗模式的浏览器里打开菜单页
     */
    public void openMenu(String menuUrl) {
        // A null or empty URL is logged, and no browser opens.
        if (TextUtils.isEmpty(menuUrl)) {
            Logger.e(IconConstants.TAG, "Icon menu URL is Empty");
            return;
        }
        BrowserManager browser = BrowserManager.getInstance(SdkCore.getInstance().getActivity(), 0, 0);
        browser.setMode(BrowserManager.DisplayMode.FLOAT_MENU);
        browser.loadUrl(menuUrl);
        browser.show();
    }
}
