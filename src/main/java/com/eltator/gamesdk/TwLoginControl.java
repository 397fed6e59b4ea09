/*
 * Makes sure the shared context holds a device identifier before login requests, filling UDID only
 * when it is blank so an existing value is kept.
 */
package com.eltator.gamesdk;

import android.content.Context;

import com.eltator.gamesdk.base.TwPhoneBaseInfoHelper;
import com.eltator.gamesdk.net.context.TwApplicationContext;
import com.eltator.gamesdk.net.utilss.StringHelper;

/**
 * 登录控制：登录请求前准备设备标识
 */
public class TwLoginControl {
	private static TwLoginControl instance;

	public static TwLoginControl getInstance() {
		if (instance == null) {
			instance = new TwLoginControl();
		}
		return instance;
	}

	public void init(Context context) {
		TwApplicationContext app = TwApplicationContext.shareContext();
		if (StringHelper.isBlank(app.UDID)) {
			// getPhoneId falls back to ANDROID_ID and may still return null.
			app.UDID = TwPhoneBaseInfoHelper.getPhoneId(context);
		}
	}
}
