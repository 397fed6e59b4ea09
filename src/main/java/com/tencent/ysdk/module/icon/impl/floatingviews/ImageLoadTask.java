/*
 * A Runnable that downloads an image URL, decodes it and posts the bitmap to the owner's handler.
 * The posted task stores the bitmap and sets it on the icon image view. The network work runs on
 * whatever thread calls run, and only the view update goes through the handler. Decode and network
 * failures are logged and leave the current icon unchanged.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.icon.impl.IconConstants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载图标图片，下载完成后在主线程显示
 */
class ImageLoadTask implements Runnable {
    private final FloatingIconView owner;
    private final String url;

    ImageLoadTask(FloatingIconView owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Limits of 5000 ms for connecting and for each read; a timeout throws and is logged
            // in the catch below.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            InputStream in = conn.getInputStream();
            final Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // decodeStream returns null for data it cannot decode as an image.
            if (bitmap == null) {
                Logger.e(IconConstants.TAG, "Icon image decode failed " + url);
                return;
            }
            // The field and the view are changed only inside the task posted to the owner's
            // handler, not on the downloading thread.
            owner.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The bitmap is kept on the owner as well as being set on the view.
                    owner.iconBitmap = bitmap;
                    owner.iconView.setImageBitmap(bitmap);
                }
            });
        } catch (Exception e) {
            Logger.e(IconConstants.TAG, "Icon image load failed " + url + " " + e);
        }
    }
}
