/*
 * Base for a channel user plugin; TWSDK constructs it by reflection with an Activity and forwards
 * login, logout, exit and lifecycle events by name.
 */
package com.eltator.game.sdk;

/**
 * 渠道用户插件
 */
public abstract class TWUserAdapter {
	public abstract void login();

	public abstract void logout();

	public abstract void exit();

	public abstract boolean isSupportMethod(String methodName);

	/**
	 * Activity生命周期(onStart、onResume、onPause、onStop、onDestroy、onNewIntent、onSaveInstanceState、
	 * onConfigurationChanged、onWindowFocusChanged)，arg为该回调的参数
	 */
	public abstract void onLifecycle(String name, Object arg);
}
