/*
 * Game callback for login, wakeup and relation results; UserApi calls it on the main thread.
 */
package com.tencent.ysdk.module.user;

/** 游戏接收登录、拉起、关系链结果。 */
public interface UserListener {
	void OnLoginNotify(UserLoginRet ret);

	void OnWakeupNotify(WakeupRet ret);

	void OnRelationNotify(UserRelationRet relationRet);
}
