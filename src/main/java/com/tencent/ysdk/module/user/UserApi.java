/*
 * Entry point for login. It finds the QQ or WeChat user module by platform and has each module
 * report through one dispatcher. The dispatcher posts every result to the main thread and gives
 * login results to inner listeners first, then to the game's UserListener. init must run after the
 * modules exist, and release drops the game listener and the inner listeners.
 */
package com.tencent.ysdk.module.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.user.impl.UserModuleApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用户模块入口：按平台找到 QQ（user_qq）/微信（user_wx）用户模块；
 * 模块的结果先交给 YSDK 内部模块（支付、消息盒子），再在主线程交给游戏的 UserListener。
 */
public class UserApi {
	private static final String TAG = "YSDK_USER";
	/**
	 * volatile together with the synchronized block in getInstance ensures a single instance
	 * across threads.
	 */
	private static volatile UserApi instance;
	/**
	 * Static and copy-on-write, so listeners added on other threads do not disturb the main-thread
	 * loop that calls them.
	 */
	private static final List<UserInnerLoginListener> innerListeners = new CopyOnWriteArrayList<UserInnerLoginListener>();
	private volatile UserListener userListener;

	/**
	 * Every result passes through here, so the game listener may be set or replaced after the
	 * modules were wired up.
	 */
	private final UserListener dispatcher = new UserListener() {
		@Override
		public void OnLoginNotify(final UserLoginRet ret) {
			Logger.info(TAG, "OnLoginNotify " + ret);
			// Inner listeners run before the game listener, so they have the new login state by
			// the time the game reacts.
			post(new Runnable() {
				@Override
				public void run() {
					for (UserInnerLoginListener listener : innerListeners) {
						listener.onLogin(ret);
					}
					if (userListener != null) {
						userListener.OnLoginNotify(ret);
					}
				}
			});
		}

		@Override
		public void OnWakeupNotify(final WakeupRet ret) {
			Logger.info(TAG, "OnWakeupNotify " + ret);
			post(new Runnable() {
				@Override
				public void run() {
					if (userListener != null) {
						userListener.OnWakeupNotify(ret);
					}
				}
			});
		}

		@Override
		public void OnRelationNotify(final UserRelationRet ret) {
			// Unlike login and wakeup, relation results are not logged.
			post(new Runnable() {
				@Override
				public void run() {
					if (userListener != null) {
						userListener.OnRelationNotify(ret);
					}
				}
			});
		}
	};

	private UserApi() {
	}

	public static UserApi getInstance() {
		if (instance == null) {
			synchronized (UserApi.class) {
				if (instance == null) {
					instance = new UserApi();
				}
			}
		}
		return instance;
	}

	public static void setUserInnerLoginListener(UserInnerLoginListener listener) {
		innerListeners.add(listener);
	}

	private static void post(Runnable runnable) {
		// A Handler on the main looper, so callbacks run on the main thread whatever thread the
		// module reported from.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private UserModuleApi getModule(ePlatform platform) {
		// Any platform other than WX maps to "user_qq".
		BaseModule module = ModuleManager.getInstance().getModule(platform == ePlatform.WX ? "user_wx" : "user_qq");
		// Returns null when the module is not loaded or does not implement UserModuleApi.
		return module instanceof UserModuleApi ? (UserModuleApi) module : null;
	}

	private List<UserModuleApi> getModules() {
		List<UserModuleApi> list = new ArrayList<UserModuleApi>();
		// QQ is checked before WX; getLoginRecord and handleIntent depend on this order.
		for (ePlatform platform : new ePlatform[] {ePlatform.QQ, ePlatform.WX}) {
			UserModuleApi module = getModule(platform);
			if (module != null) {
				list.add(module);
			}
		}
		return list;
	}

	/** 模块创建后调用：各用户模块的结果都经过分发器。 */
	public void init() {
		// Only modules loaded at this point get the dispatcher; a module loaded later is not wired
		// up until init runs again.
		for (UserModuleApi module : getModules()) {
			module.setUserListener(dispatcher);
		}
	}

	/** YSDK 释放时清掉游戏与内部模块的监听，重新初始化的模块会再次注册。 */
	public void release() {
		// The instance stays alive; only the listeners are cleared.
		userListener = null;
		innerListeners.clear();
	}

	public void setUserListener(UserListener listener) {
		this.userListener = listener;
	}

	public void login(ePlatform platform) {
		UserModuleApi module = getModule(platform);
		if (module != null) {
			module.login();
			return;
		}
		Logger.error(TAG, "user module of " + platform + " is not loaded");
		UserLoginRet ret = new UserLoginRet();
		ret.platform = platform.val();
		// Flag 1005 goes through the dispatcher, so even this failure reaches the game on the main
		// thread.
		ret.flag = 1005;
		ret.msg = platform + " user module is not loaded";
		dispatcher.OnLoginNotify(ret);
	}

	/** 有登录记录的平台用本地票据登录（isAuto 为定时刷新），没有记录则不登录。 */
	public void loginWithLocalRecord(boolean isAuto) {
		UserLoginRet record = getLoginRecord();
		UserModuleApi module = getModule(ePlatform.getEnum(record.platform));
		// Stops when the record's platform has no loaded module or the record has no openId.
		if (module == null || StringUtil.isEmpty(record.open_id)) {
			Logger.info(TAG, "no local login record");
			return;
		}
		module.loginWithLocalRecord(isAuto);
	}

	/** 被 QQ/微信 拉起时通知游戏并用拉起票据登录，否则用本地记录登录。 */
	public void handleIntent(Intent intent) {
		for (UserModuleApi module : getModules()) {
			// The first module that claims the intent wins; the later module is not asked.
			WakeupRet wakeup = module.handleIntent(intent);
			if (wakeup != null) {
				// ret and flag are set to 0 before notifying, marking the wakeup as successful.
				wakeup.ret = 0;
				wakeup.flag = 0;
				dispatcher.OnWakeupNotify(wakeup);
				module.loginWithLaunch();
				return;
			}
		}
		// When no module claims the intent, the app falls back to a non-automatic login from the
		// local record.
		loginWithLocalRecord(false);
	}

	public void logout() {
		for (UserModuleApi module : getModules()) {
			module.logout();
		}
	}

	/** 有效记录优先，其次是有帐号的记录。 */
	public UserLoginRet getLoginRecord() {
		UserLoginRet found = null;
		for (UserModuleApi module : getModules()) {
			UserLoginRet ret = module.getLoginRecord();
			// A record with flag 0 replaces anything; otherwise a record with an openId replaces
			// one that is not valid. For example, QQ with flag 1 and openId "a" and WX with flag 1
			// and no openId gives QQ; QQ with flag 0 and WX with flag 0 gives WX, the later one.
			if (found == null || ret.flag == 0 || (found.flag != 0 && !StringUtil.isEmpty(ret.open_id))) {
				found = ret;
			}
		}
		if (found == null) {
			found = new UserLoginRet();
			// Flag 3100 is the value PayRet documents as "login required".
			found.flag = 3100;
			found.msg = "user module is not loaded";
		}
		return found;
	}
}
