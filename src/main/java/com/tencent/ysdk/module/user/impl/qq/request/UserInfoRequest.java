/*
 * Asks the backend for one openid's QQ nickname using its access token. When the parse yields user
 * info, it is written to the user-info table before the handler runs. Errors reach the handler as
 * a UserInfoResponse without user info.
 */
package com.tencent.ysdk.module.user.impl.qq.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.request.ApiRequest;
import com.tencent.ysdk.framework.request.ResponseHandler;
import com.tencent.ysdk.libware.util.ResultData;
import com.tencent.ysdk.module.user.impl.qq.db.QQLoginDb;

/** 查询 QQ 个人信息，成功的结果缓存到 QQLoginDb 以便后台不可用时使用。 */
public class UserInfoRequest extends ApiRequest {
	private final String openId;
	private final ResponseHandler handler;

	public UserInfoRequest(String openId, String accessToken, ResponseHandler handler) {
		super("/relation/qq_person");
		this.openId = openId;
		this.handler = handler;
		params.put("openkey", accessToken);
	}

	@Override
	protected String getUrlPath() {
		// Drops the first character of buildQuery's text, which LoginRequest instead appends right
		// after its own logintype pair.
		return "?" + buildQuery(ePlatform.QQ, openId).substring(1);
	}

	@Override
	protected void onResponse(int code, ResultData result) {
		UserInfoResponse response = new UserInfoResponse(openId, result);
		if (response.userInfo != null) {
			QQLoginDb.saveUserInfo(response.userInfo);
		}
		handler.onResponse(response);
	}

	@Override
	protected void onError(int code, String message) {
		handler.onResponse(new UserInfoResponse(code, message));
	}
}
