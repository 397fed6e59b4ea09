/*
 * Keeps two records. launchRet is filled by authHandler when handleIntent sees a WeChat auth
 * answer. loginRet is the last saved login, reloaded from preferences on demand. loginWithLaunch
 * needs handleIntent to have run first, otherwise it reports a 3100 failure. Both backend logins
 * go through requestLogin, which saves a success and makes it loginRet. Results reach the listener
 * only after setUserListener, and logout drops both records and the saved preferences.
 */
package com.tencent.ysdk.module.user.impl.wx;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.framework.request.ResponseHandler;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.libware.util.BundleUtil;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.UserInfo;
import com.tencent.ysdk.module.user.impl.UserModuleApi;
import com.tencent.ysdk.module.user.impl.wx.request.WXLoginRequest;
import com.tencent.ysdk.module.user.impl.wx.request.WXLoginResponse;

/**
 * 微信登录：login 发出授权请求，微信带着授权码拉起游戏（handleIntent），loginWithLaunch 用授权码向 YSDK 后台换取 openid 和票据；
 * 本地登录用保存的 access token 续票。
 */
public class WXUserModule extends BaseModule implements UserModuleApi {

	public static final String LOG_TAG = "YSDK_USER_WX";

	/**
	 * Stays null when no WeChat app id is configured; login and handleIntent check for that before
	 * using it.
	 */
	private IWXAPI wxApi;
	private UserListener userListener;
	private WXLoginRecord loginRet;
	private WXLoginRecord launchRet;

	private final IWXAPIEventHandler authHandler = new IWXAPIEventHandler() {
		@Override
		public void onResp(BaseResp resp) {
			Logger.debug(LOG_TAG, "onResp errCode:" + resp.errCode);
			// Only a successful SendAuth answer yields a usable record; errCode -2 becomes flag
			// 1001 and any other failure becomes flag 1002.
			if (resp.errCode == 0 && resp instanceof SendAuth.Resp) {
				launchRet = new WXLoginRecord();
				launchRet.ret = 0;
				launchRet.flag = 0;
				launchRet.code = ((SendAuth.Resp) resp).code;
			} else {
				launchRet = failed(resp.errCode == -2 ? 1001 : 1002, "wx auth failed, errCode:" + resp.errCode);
			}
		}
	};

	public WXUserModule() {
		name = "user_wx";
	}

	private static WXLoginRecord failed(int flag, String msg) {
		WXLoginRecord record = new WXLoginRecord();
		record.ret = 1;
		record.flag = flag;
		record.msg = msg;
		return record;
	}

	private void notifyLogin(WXLoginRecord record, int loginType) {
		record.setLoginType(loginType);
		// Without a listener the result is dropped; the listener receives a converted UserLoginRet
		// with the token list filled.
		if (this.userListener != null) {
			this.userListener.OnLoginNotify(record.toUserLoginRet());
		}
	}

	// 票据过期则记录无效
	private WXLoginRecord getLoginRet() {
		if (this.loginRet == null) {
			this.loginRet = WXLoginRecord.load();
		}
		// Validity is rechecked on every call, in whole seconds, against both expiries. For
		// example, with now 1000, access expiry 1200 and pay expiry 900, the record is invalid
		// (flag 3100) because the pay token has passed.
		long second = System.currentTimeMillis() / 1000L;
		boolean valid = second < this.loginRet.accessTokenExpire && second < this.loginRet.payTokenExpire;
		this.loginRet.ret = valid ? 0 : 1;
		this.loginRet.flag = valid ? 0 : 3100;
		return this.loginRet;
	}

	private void requestLogin(final WXLoginRecord record, final int loginType) {
		RequestManager.getInstance().submit(new WXLoginRequest(loginType, record, new ResponseHandler() {
			@Override
			public void onResponse(Object response) {
				WXLoginResponse rsp = (WXLoginResponse) response;
				// A failed answer is reported as a new failure record, leaving the caller's record
				// and the saved login untouched.
				if (rsp.ret != 0) {
					notifyLogin(failed(rsp.flag, rsp.msg), loginType);
					return;
				}
				// The record is updated, marked ok, persisted and cached before notifying, so a
				// listener calling getLoginRecord already sees it.
				record.update(rsp);
				record.ret = 0;
				record.flag = 0;
				record.save();
				WXUserModule.this.loginRet = record;
				notifyLogin(record, loginType);
			}
		}));
	}

	@Override
	public void init() {
		super.init();
		String appId = SdkCore.getInstance().getWxAppId();
		// Without an app id wxApi stays null, so login reports flag 2000 and handleIntent returns
		// null.
		if (!StringUtil.isEmpty(appId)) {
			this.wxApi = WXAPIFactory.createWXAPI(SdkCore.getInstance().getContext(), appId, true);
			this.wxApi.registerApp(appId);
		} else {
			Logger.error(LOG_TAG, "WX_APP_ID is empty");
		}
		Logger.debug(LOG_TAG, "WXClient: " + SdkCore.getInstance().getClientVersion(com.tencent.ysdk.framework.common.ePlatform.WX));
	}

	@Override
	public void setUserListener(UserListener userListener) {
		this.userListener = userListener;
	}

	@Override
	public void login() {
		Logger.debug("YSDK_DOCTOR", "WX OK-login");
		// A false from sendReq is reported the same way as a missing API: flag 2000, login type 0.
		if (this.wxApi == null || !this.wxApi.sendReq(new SendAuth.Req())) {
			notifyLogin(failed(2000, "wx sdk init failed or wx not installed"), 0);
		}
	}

	/** 微信授权的应答随 Intent 拉起游戏：作为拉起处理，授权码在 loginWithLaunch 中换票据。 */
	@Override
	public WakeupRet handleIntent(Intent intent) {
		// Returns null when wxApi does not accept the intent; otherwise the answer goes to
		// authHandler and the wakeup carries platform 2 and the intent extras.
		if (this.wxApi == null || !this.wxApi.handleIntent(intent, this.authHandler)) {
			return null;
		}
		WakeupRet wakeup = new WakeupRet();
		wakeup.platform = 2;
		wakeup.ext_info = BundleUtil.toExtInfo(intent.getExtras());
		return wakeup;
	}

	@Override
	public void loginWithLaunch() {
		WXLoginRecord record = this.launchRet;
		// A failure stored by authHandler is reported unchanged; with no answer at all, a new 3100
		// failure is reported instead.
		if (record != null && record.ret == 0) {
			requestLogin(record, 0);
		} else {
			notifyLogin(record != null ? record : failed(3100, "wx launch token invalid"), 0);
		}
	}

	@Override
	public void loginWithLocalRecord(boolean isAuto) {
		WXLoginRecord record = getLoginRet();
		// Only the access token's expiry decides whether to ask the backend; isAuto selects login
		// type 2, otherwise 1, and the failure result carries the same type.
		if (System.currentTimeMillis() / 1000L < record.accessTokenExpire) {
			requestLogin(record, isAuto ? 2 : 1);
		} else {
			notifyLogin(failed(3100, "wx local token invalid"), isAuto ? 2 : 1);
		}
	}

	@Override
	public void logout() {
		this.loginRet = null;
		this.launchRet = null;
		WXLoginRecord.clear();
	}

	/** 微信个人信息取自登录时后台返回的资料。 */
	@Override
	public void requestUserInfo(UserRelationListener listener) {
		// Answers locally from the saved login without a backend call; an expired record gives ret
		// 1, flag 3100 and an empty persons list.
		WXLoginRecord record = getLoginRet();
		UserRelationRet relation = new UserRelationRet();
		relation.info_type = 1;
		relation.platform = 2;
		relation.ret = record.ret;
		relation.flag = record.ret == 0 ? 0 : 3100;
		if (record.ret == 0) {
			UserInfo info = new UserInfo();
			info.openId = record.open_id;
			info.nickName = record.nick_name;
			relation.persons.add(info);
		}
		// An explicit listener takes precedence, the module's user listener is the fallback, and
		// with neither the result is dropped.
		if (listener != null) {
			listener.OnRelationNotify(relation);
		} else if (this.userListener != null) {
			this.userListener.OnRelationNotify(relation);
		}
	}

	@Override
	public UserLoginRet getLoginRecord() {
		// Returns a copy whose status comes from the expiry check, so callers cannot change the
		// cached record's fields.
		return getLoginRet().toUserLoginRet();
	}

	@Override
	public UserLoginRet getLaunchRet() {
		// Null before any WeChat answer and after logout; unlike getLoginRecord, it returns the
		// cached object itself.
		return this.launchRet;
	}

	@Override
	public Object getSdkInstance() {
		return this.wxApi;
	}

	/** 微信授权结果随 Intent 返回，不经 onActivityResult。 */
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
