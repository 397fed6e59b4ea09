/*
 * Worker-thread task that downloads TipsView.imageUrl, decodes it and posts the bitmap to the
 * banner's UI queue via TipsImageSetter; a failed decode posts nothing.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

class TipsImageLoader implements Runnable {
	final TipsView tipsView;

	TipsImageLoader(TipsView v) {
		tipsView = v;
	}

	@Override
	public void run() {
		try (InputStream in = new URL(tipsView.imageUrl).openStream()) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap != null) {
				tipsView.banner.post(new TipsImageSetter(this, bitmap));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
