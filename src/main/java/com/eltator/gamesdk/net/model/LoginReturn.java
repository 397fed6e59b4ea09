/*
 * Adds the account name uname to the common response fields.
 */
package com.eltator.gamesdk.net.model;

/**
 * 登录返回：账号及会话（sessionid）
 */
public class LoginReturn extends CommenHttpResult {
	private String uname;

	public String getUname() {
		return uname;
	}
}
