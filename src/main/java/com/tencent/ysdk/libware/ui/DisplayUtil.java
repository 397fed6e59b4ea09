/*
 * Converts dip to pixels and reads the screen width from the display metrics.
 */
package com.tencent.ysdk.libware.ui;

import android.content.Context;

public class DisplayUtil {
    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before truncation rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 =
        // 5.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
