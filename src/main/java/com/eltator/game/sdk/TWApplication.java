/*
 * Loads the SDK config when the app process starts, before any activity calls TWSDK.init.
 */
package com.eltator.game.sdk;

import android.app.Application;

/**
 * SDK的Application，启动时加载SDK配置
 */
public class TWApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		TWSDK.getInstance().onAppCreate(this);
	}
}
