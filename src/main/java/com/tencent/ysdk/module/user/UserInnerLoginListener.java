/*
 * Callback through which modules inside the SDK get login results; UserApi calls them on the main
 * thread before the game's UserListener.
 */
package com.tencent.ysdk.module.user;

/** YSDK 内部模块（支付、消息盒子等）接收登录结果。 */
public interface UserInnerLoginListener {
	void onLogin(UserLoginRet ret);
}
