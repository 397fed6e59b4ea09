/*
 * Receives the result of IconRequestClient.requestClose for one icon view.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.icon.impl.IconConstants;

/**
 * 关闭图标请求的回调
 */
public class CloseIconCallback {
    private final FloatingIconView owner;

    CloseIconCallback(FloatingIconView owner) {
        this.owner = owner;
    }

    /**
     * 服务器已记下关闭时，丢弃图标还未处理的暗化/隐藏消息
     */
    public void onResult(int ret, String msg) {
        Logger.d(IconConstants.TAG, "close icon ret:" + ret + " msg:" + msg);
        // Any other code, including the -1 that IconRequestClient reports on failure, leaves the
        // pending messages in place.
        if (ret == 0) {
            // A null token removes every pending callback and message on the owner's handler.
            owner.handler.removeCallbacksAndMessages(null);
        }
    }
}
