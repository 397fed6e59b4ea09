package com.tencent.ysdk.module.msgbox.impl;

import android.graphics.Bitmap;

import com.tencent.ysdk.framework.hotfix.impl.Fix;

class ForcePopImageSetter implements Runnable {
	final ForcePopImageLoader loader;
	final Bitmap bitmap;

	ForcePopImageSetter(ForcePopImageLoader l, Bitmap bmp) {
		loader = l;
		bitmap = bmp;
		Class<Fix> fixClass = Fix.class;
	}

	@Override
	public void run() {
		loader.popView.banner.setImageBitmap(bitmap);
	}
}
