/*
 * Builds the QQ login call to /auth/qq_login. The constructor copies the record's openid, tokens,
 * pf and pf_key into the request along with the real-name switch. Both the response and the error
 * callback wrap their outcome in a LoginResponse, so the handler receives one type either way.
 */
package com.tencent.ysdk.module.user.impl.qq.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.request.ApiRequest;
import com.tencent.ysdk.framework.request.ResponseHandler;
import com.tencent.ysdk.libware.util.ResultData;
import com.tencent.ysdk.module.user.impl.qq.QQLoginRecord;

/** QQ 登录鉴权：把 QQ 票据（或本地保存的票据）交给 YSDK 后台校验并换取票据。 */
public class LoginRequest extends ApiRequest {
	private final int loginType;
	private final String openId;
	private final ResponseHandler handler;

	public LoginRequest(int loginType, QQLoginRecord record, ResponseHandler handler) {
		super("/auth/qq_login");
		this.loginType = loginType;
		this.openId = record.open_id;
		this.handler = handler;
		params.put("openkey", record.accessToken);
		params.put("paytoken", record.payToken);
		params.put("pf", record.pf);
		params.put("pfkey", record.pf_key);
		// 开启实名开关时，后台对未登记的帐号要求实名（flag 1200）
		params.put("realname", Config.isSwitchEnabled("YSDK_REALNAME_SWITCH", false) ? "1" : "0");
	}

	@Override
	protected String getUrlPath() {
		// The login type leads the query and buildQuery's text follows it directly; for example,
		// type 2 gives "?logintype=2" followed by that text.
		return "?logintype=" + loginType + buildQuery(ePlatform.QQ, openId);
	}

	@Override
	protected void onResponse(int code, ResultData result) {
		handler.onResponse(new LoginResponse(result));
	}

	@Override
	protected void onError(int code, String message) {
		handler.onResponse(new LoginResponse(code, message));
	}
}
