/*
 * Process-wide holder for the device identifier, created lazily on the first shareContext call and
 * shared by reference.
 */
package com.eltator.gamesdk.net.context;

/**
 * 平台SDK运行信息：设备标识UDID由TwLoginControl.init填入
 */
public class TwApplicationContext {
	private static TwApplicationContext context;
	/**
	 * Null until TwLoginControl.init fills it.
	 */
	public String UDID;

	public static TwApplicationContext shareContext() {
		if (context == null) {
			context = new TwApplicationContext();
		}
		return context;
	}
}
