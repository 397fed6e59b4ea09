package com.tencent.ysdk.module.msgbox.impl;

import android.graphics.Bitmap;

import com.tencent.ysdk.framework.hotfix.impl.Fix;

class TipsImageSetter implements Runnable {
    final TipsImageLoader loader;
    final Bitmap bitmap;

    TipsImageSetter(TipsImageLoader l, Bitmap bmp) {
        loader = l;
        bitmap = bmp;
        Class<Fix> fixClass = Fix.class;
    }

    @Override
    public void run() {
        loader.tipsView.banner.setImageBitmap(bitmap);
    }
}
