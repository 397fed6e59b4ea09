/*
 * One shared holder for the menu URL and the red-point flag that the icon view displays.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.text.TextUtils;

import com.tencent.ysdk.module.icon.impl.IconController;

/**
 * 悬浮图标的菜单：菜单页地址更新时亮红点，点开菜单后红点消除
 */
public class FloatingMenu {
    private static final FloatingMenu instance = new FloatingMenu();
    private String menuUrl;
    private boolean redPoint;

    public static FloatingMenu getInstance() {
        return instance;
    }

    public void setMenuUrl(String url) {
        // Setting the same URL again, including null twice, keeps the current red-point state.
        if (!TextUtils.equals(url, menuUrl)) {
            menuUrl = url;
            // A new non-empty URL turns the point on; a change to null or empty turns it off.
            redPoint = !TextUtils.isEmpty(url);
        }
    }

    public boolean hasRedPoint() {
        return redPoint;
    }

    /**
     * 点击图标打开菜单
     *
     * @param keepRed 打开后是否保留红点
     */
    public void onIconClick(boolean keepRed) {
        // keepRed cannot restore a point that is already cleared, because false && true is false;
        // only a later change of URL sets it again.
        redPoint = redPoint && keepRed;
        // The menu opens whatever the red-point state; a null or empty URL is rejected inside
        // openMenu.
        IconController.getInstance().openMenu(menuUrl);
    }
}
