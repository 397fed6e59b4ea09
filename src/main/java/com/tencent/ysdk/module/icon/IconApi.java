/*
 * Public entry for the floating icon; hideIcon passes straight to the shared IconController.
 */
package com.tencent.ysdk.module.icon;

import com.tencent.ysdk.module.icon.impl.IconController;

public class IconApi {
    private static final IconApi instance = new IconApi();

    public static IconApi getInstance() {
        return instance;
    }

    /**
     * 隐藏悬浮图标
     */
    public void hideIcon() {
        IconController.getInstance().hideIcon();
    }
}
