/*
 * Singleton that looks up the module registered as "user_wx" and returns its SDK object cast to
 * IWXAPI; when the lookup yields anything but a UserModuleApi, including null, getWXApi returns
 * null.
 */
package com.tencent.ysdk.module.user.impl.wx;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.user.impl.UserModuleApi;

/** 给其他模块（分享）取微信用户模块创建的 IWXAPI。 */
public class WXLoginManager {
	private static final WXLoginManager instance = new WXLoginManager();

	public static WXLoginManager getInstance() {
		return instance;
	}

	public IWXAPI getWXApi() {
		BaseModule module = ModuleManager.getInstance().getModule("user_wx");
		return module instanceof UserModuleApi ? (IWXAPI) ((UserModuleApi) module).getSdkInstance() : null;
	}
}
