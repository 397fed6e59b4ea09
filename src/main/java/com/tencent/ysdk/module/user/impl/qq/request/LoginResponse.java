/*
 * Parsed backend login answer, built either from the result data or from an error code and
 * message.
 */
package com.tencent.ysdk.module.user.impl.qq.request;

import com.tencent.ysdk.libware.util.ResultData;

/** YSDK 后台的 QQ 登录应答：后台发放的票据（到期时间为秒）与用户资料。 */
public class LoginResponse {
	/**
	 * The defaults ret 1 and flag -1 mean failure, so the error constructor yields a failed answer
	 * whose flag is the error code.
	 */
	public int ret = 1;
	public int flag = -1;
	public String msg = "";
	public int isFirst = 0;
	public String accessToken = "";
	public long accessTokenExpire = 0L;
	public String payToken = "";
	public long payTokenExpire = 0L;
	public String nickName = "";
	public String regChannel = "";

	public LoginResponse(int flag, String msg) {
		this.flag = flag;
		this.msg = msg;
	}

	public LoginResponse(ResultData data) {
		ret = data.optInt("ret", 1);
		// A missing flag falls back to ret: {"ret":0} gives flag 0, and an answer without ret
		// gives ret 1 and flag 1.
		flag = data.optInt("flag", ret);
		msg = data.optString("msg");
		isFirst = data.optInt("is_first");
		accessToken = data.optString("access_token");
		accessTokenExpire = data.optLong("access_token_expire");
		payToken = data.optString("pay_token");
		payTokenExpire = data.optLong("pay_token_expire");
		nickName = data.optString("nick_name");
		regChannel = data.optString("reg_channel");
	}

	@Override
	public String toString() {
		return "LoginResponse{ret=" + ret + ", flag=" + flag + ", msg=" + msg + "}";
	}
}
