/*
 * Background task that downloads the message's background picture, decodes it and hands the bitmap
 * to the banner's UI queue through ForcePopImageSetter; a failed decode posts nothing, and errors
 * only print a stack trace.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

class ForcePopImageLoader implements Runnable {
	final ForcePopView popView;
	final MsgBoxMessage info;

	ForcePopImageLoader(ForcePopView view, MsgBoxMessage message) {
		popView = view;
		info = message;
	}

	@Override
	public void run() {
		try (InputStream in = new URL(info.getBgPicUrl()).openStream()) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap != null) {
				popView.banner.post(new ForcePopImageSetter(this, bitmap));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
