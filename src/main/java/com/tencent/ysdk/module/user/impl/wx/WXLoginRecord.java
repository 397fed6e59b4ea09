/*
 * WeChat login state: the auth code from WeChat's answer plus the openid, tokens and expiry
 * seconds issued by the backend. update copies a backend answer in, save, load and clear keep the
 * fields in preferences, and toUserLoginRet turns the separate token fields into the shared token
 * list.
 */
package com.tencent.ysdk.module.user.impl.wx;

import android.content.SharedPreferences;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.impl.wx.request.WXLoginResponse;

/** 微信登录记录：授权码或后台发放的票据及到期时间（秒），保存在 SharedPreferences ysdk_wx。 */
public class WXLoginRecord extends UserLoginRet {
	public String code = "";
	public String accessToken = "";
	public long accessTokenExpire = 0L;
	public String payToken = "";
	public long payTokenExpire = 0L;

	public WXLoginRecord() {
		platform = 2;
	}

	private static SharedPreferences prefs() {
		return SdkCore.getInstance().getContext().getSharedPreferences("ysdk_wx", 0);
	}

	public void update(WXLoginResponse response) {
		msg = response.msg;
		// The openid is replaced only when the answer carries one; tokens, expiries and nickname
		// are overwritten even with empty values.
		if (!response.openId.isEmpty()) {
			open_id = response.openId;
		}
		accessToken = response.accessToken;
		accessTokenExpire = response.accessTokenExpire;
		payToken = response.payToken;
		payTokenExpire = response.payTokenExpire;
		nick_name = response.nickName;
	}

	public void save() {
		// The auth code is not stored, so a loaded record always has an empty code; apply writes
		// asynchronously.
		prefs().edit().putString("open_id", open_id).putString("access_token", accessToken)
				.putLong("access_token_expire", accessTokenExpire).putString("pay_token", payToken)
				.putLong("pay_token_expire", payTokenExpire).putString("nick_name", nick_name).apply();
	}

	/**
	 * Missing keys load as empty strings and expiry 0, which WXUserModule treats as expired.
	 */
	public static WXLoginRecord load() {
		SharedPreferences sp = prefs();
		WXLoginRecord record = new WXLoginRecord();
		record.open_id = sp.getString("open_id", "");
		record.accessToken = sp.getString("access_token", "");
		record.accessTokenExpire = sp.getLong("access_token_expire", 0L);
		record.payToken = sp.getString("pay_token", "");
		record.payTokenExpire = sp.getLong("pay_token_expire", 0L);
		record.nick_name = sp.getString("nick_name", "");
		return record;
	}

	public static void clear() {
		prefs().edit().clear().apply();
	}

	private static UserToken token(int type, String value, long expiration) {
		UserToken t = new UserToken();
		t.type = type;
		t.value = value;
		t.expiration = expiration;
		return t;
	}

	public UserLoginRet toUserLoginRet() {
		// Copies the base fields through the UserLoginRet copy constructor, then appends the
		// access token as type 1 and the pay token as type 2, which getAccessToken and getPayToken
		// look up.
		UserLoginRet ret = new UserLoginRet(this);
		ret.token.add(token(1, accessToken, accessTokenExpire));
		ret.token.add(token(2, payToken, payTokenExpire));
		return ret;
	}
}
