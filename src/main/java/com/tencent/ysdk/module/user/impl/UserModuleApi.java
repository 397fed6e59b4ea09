/*
 * Contract for a platform user module: intent handling, listener registration, the three login
 * paths, logout, user-info lookup, the saved and launch results, the platform SDK object and
 * activity results.
 */
package com.tencent.ysdk.module.user.impl;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

/** 各平台用户模块（QQ、微信）的统一接口，UserApi 通过它调用。 */
public interface UserModuleApi {
	WakeupRet handleIntent(Intent intent);

	void setUserListener(UserListener userListener);

	void login();

	void loginWithLocalRecord(boolean isAuto);

	void loginWithLaunch();

	void logout();

	void requestUserInfo(UserRelationListener listener);

	UserLoginRet getLoginRecord();

	UserLoginRet getLaunchRet();

	Object getSdkInstance();

	boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
