package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.hotfix.impl.Fix;

class IconHandler extends Handler {
    final FloatingIconView owner;

    IconHandler(FloatingIconView owner, Looper looper) {
        super(looper);
        this.owner = owner;
        // 引用热修复类
        Class<Fix> fixClass = Fix.class;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.owner.dimIcon();
                break;
            case -1:
                this.owner.hideToEdge();
        }
    }
}
