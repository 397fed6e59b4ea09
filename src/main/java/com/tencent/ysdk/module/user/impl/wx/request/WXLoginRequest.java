/*
 * Builds the WeChat login call to /auth/wx_login. Login type 0 sends the auth code and any other
 * type sends the access token. Both callbacks hand the handler a WXLoginResponse.
 */
package com.tencent.ysdk.module.user.impl.wx.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.request.ApiRequest;
import com.tencent.ysdk.framework.request.ResponseHandler;
import com.tencent.ysdk.libware.util.ResultData;
import com.tencent.ysdk.module.user.impl.wx.WXLoginRecord;

/** 微信登录：首次用微信授权码换 openid 和票据，本地登录用后台发放的 access token 续票。 */
public class WXLoginRequest extends ApiRequest {
	private final int loginType;
	private final String openId;
	private final ResponseHandler handler;

	public WXLoginRequest(int loginType, WXLoginRecord record, ResponseHandler handler) {
		super("/auth/wx_login");
		this.loginType = loginType;
		this.openId = record.open_id;
		this.handler = handler;
		// In this module, type 0 comes only from loginWithLaunch, whose record holds the code;
		// local logins use types 1 and 2, and a loaded record has no code.
		if (loginType == 0) {
			params.put("code", record.code);
		} else {
			params.put("openkey", record.accessToken);
		}
	}

	@Override
	protected String getUrlPath() {
		// Same query shape as the QQ login, tagged with the WeChat platform.
		return "?logintype=" + loginType + buildQuery(ePlatform.WX, openId);
	}

	@Override
	protected void onResponse(int code, ResultData result) {
		handler.onResponse(new WXLoginResponse(result));
	}

	@Override
	protected void onError(int code, String message) {
		handler.onResponse(new WXLoginResponse(code, message));
	}
}
