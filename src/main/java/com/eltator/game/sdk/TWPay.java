/*
 * Contract for a channel payment plugin; TWSDK calls pay on the main thread once the order id is
 * set.
 */
package com.eltator.game.sdk;

/**
 * 渠道支付插件
 */
public interface TWPay {
	boolean isSupportMethod(String methodName);

	void pay(TWPayParams payParams);
}
