/*
 * Holds the outcome of a login: the BaseRet status fields, openid, pf, pf_key, nickname, a login
 * type and a list of typed tokens. copy takes every field from another result and puts the tokens
 * into a new list, so adding tokens here leaves the source's list unchanged. The two token getters
 * search that list by type.
 */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;

import java.util.ArrayList;

public class UserLoginRet extends BaseRet {
	public String open_id = "";
	public String pf = "";
	public String pf_key = "";
	public String nick_name = "";
	public ArrayList<UserToken> token = new ArrayList<UserToken>();
	/** 0 首次/拉起登录，1 本地登录，2 定时刷新登录 */
	private int loginType = 0;

	public UserLoginRet() {
	}

	public UserLoginRet(UserLoginRet other) {
		copy(other);
	}

	public void copy(UserLoginRet other) {
		// copy(null) leaves this object unchanged, so new UserLoginRet(null) is just an empty
		// result.
		if (other == null) {
			return;
		}
		ret = other.ret;
		flag = other.flag;
		msg = other.msg;
		platform = other.platform;
		open_id = other.open_id;
		pf = other.pf;
		pf_key = other.pf_key;
		nick_name = other.nick_name;
		loginType = other.loginType;
		token = new ArrayList<UserToken>(other.token);
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	/**
	 * Returns the value of the first token whose type matches, or an empty string when none
	 * matches, for example on a result with no tokens.
	 */
	private String getToken(int type) {
		for (UserToken t : token) {
			if (t.type == type) {
				return t.value;
			}
		}
		return "";
	}

	public String getAccessToken() {
		return getToken(1);
	}

	public String getPayToken() {
		return getToken(2);
	}

	@Override
	public String toString() {
		return super.toString() + " open_id=" + open_id + " loginType=" + loginType;
	}
}
