/*
 * Adds the openid to the QQ login answer; the error constructor leaves it empty, so
 * WXLoginRecord.update keeps its existing openid.
 */
package com.tencent.ysdk.module.user.impl.wx.request;

import com.tencent.ysdk.libware.util.ResultData;
import com.tencent.ysdk.module.user.impl.qq.request.LoginResponse;

/** YSDK 后台的微信登录应答：字段同 QQ 登录应答，另有授权码换得的 openid。 */
public class WXLoginResponse extends LoginResponse {
	public String openId = "";

	public WXLoginResponse(int flag, String msg) {
		super(flag, msg);
	}

	public WXLoginResponse(ResultData data) {
		super(data);
		openId = data.optString("openid");
	}
}
