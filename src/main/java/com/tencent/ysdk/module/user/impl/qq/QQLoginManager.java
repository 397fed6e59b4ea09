/*
 * Singleton that looks up the module registered as "user_qq" and returns its SDK object cast to
 * Tencent; when the lookup yields anything but a UserModuleApi, including null, getTencent returns
 * null.
 */
package com.tencent.ysdk.module.user.impl.qq;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.user.impl.UserModuleApi;

/** 给其他模块（分享）取 QQ 用户模块创建的 Tencent 实例。 */
public class QQLoginManager {
	private static final QQLoginManager instance = new QQLoginManager();

	public static QQLoginManager getInstance() {
		return instance;
	}

	public Tencent getTencent() {
		BaseModule module = ModuleManager.getInstance().getModule("user_qq");
		return module instanceof UserModuleApi ? (Tencent) ((UserModuleApi) module).getSdkInstance() : null;
	}
}
