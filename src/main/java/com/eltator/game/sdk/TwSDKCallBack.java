/*
 * Game-side receiver of SDK results; TWSDK invokes every method on the main thread, with pay codes
 * 10, 11 or 33.
 */
package com.eltator.game.sdk;

import com.eltator.game.sdk.verify.TwUser;

/**
 * 游戏接收SDK结果的回调
 */
public interface TwSDKCallBack {
	void onInitResult(int resultCode);

	void onLoginResult(TwUser curUser, boolean isLogining);

	void onLogoutResult(int resultCode);

	void onExitResult(boolean isCanExit);

	void onPayResult(int resultCode);
}
