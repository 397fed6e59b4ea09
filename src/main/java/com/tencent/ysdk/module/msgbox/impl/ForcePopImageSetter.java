/*
 * Runs on the banner's UI thread after ForcePopImageLoader posts it, putting the downloaded bitmap
 * into the banner.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.graphics.Bitmap;

class ForcePopImageSetter implements Runnable {
	final ForcePopImageLoader loader;
	final Bitmap bitmap;

	ForcePopImageSetter(ForcePopImageLoader l, Bitmap bmp) {
		loader = l;
		bitmap = bmp;
	}

	@Override
	public void run() {
		loader.popView.banner.setImageBitmap(bitmap);
	}
}
