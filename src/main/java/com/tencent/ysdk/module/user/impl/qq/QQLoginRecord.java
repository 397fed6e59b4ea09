/*
 * Extends the login result with the QQ tokens as separate fields, their expiry seconds, a
 * registration channel, a user type and a creation timestamp; platform is set to 1 on
 * construction, and update merges a backend login response into these fields.
 */
package com.tencent.ysdk.module.user.impl.qq;

import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.qq.request.LoginResponse;

/** QQ 登录记录：票据及其到期时间（秒），保存在 QQLoginDb。 */
public class QQLoginRecord extends UserLoginRet {
	public String accessToken = "";
	public long accessTokenExpire = 0L;
	public String payToken = "";
	public long payTokenExpire = 0L;
	public long create_timestamp = 0L;
	public String reg_channel = "";
	/** 1 = 新用户 */
	public int user_type = 0;

	public QQLoginRecord() {
		platform = 1;
	}

	public int getUserType() {
		return user_type;
	}

	public String getRegChannel() {
		return reg_channel;
	}

	/** 用后台登录应答更新票据和用户资料，ret/flag 由调用方决定。 */
	public void update(LoginResponse response) {
		// Tokens and nickname are overwritten only by non-empty values, so an answer without them
		// keeps the old ones; reg_channel and user_type are always taken, even when empty or 0.
		msg = response.msg;
		if (!StringUtil.isEmpty(response.accessToken)) {
			accessToken = response.accessToken;
			accessTokenExpire = response.accessTokenExpire;
		}
		if (!StringUtil.isEmpty(response.payToken)) {
			payToken = response.payToken;
			payTokenExpire = response.payTokenExpire;
		}
		if (!StringUtil.isEmpty(response.nickName)) {
			nick_name = response.nickName;
		}
		reg_channel = response.regChannel;
		user_type = response.isFirst;
	}
}
