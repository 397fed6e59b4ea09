/*
 * Posted by TipsImageLoader, it runs on the banner's UI thread and sets the downloaded bitmap on
 * the banner.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.graphics.Bitmap;

class TipsImageSetter implements Runnable {
    final TipsImageLoader loader;
    final Bitmap bitmap;

    TipsImageSetter(TipsImageLoader l, Bitmap bmp) {
        loader = l;
        bitmap = bmp;
    }

    @Override
    public void run() {
        loader.tipsView.banner.setImageBitmap(bitmap);
    }
}
