package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.graphics.Rect;

/**
 * 悬浮图标拖入的隐藏区域
 */
public interface EdgeListener {
    /** 隐藏区域的屏幕坐标 */
    Rect getEdgeRect();

    /** 图标是否拖到了隐藏区域内 */
    void onEdgeTouched(boolean touched);
}
