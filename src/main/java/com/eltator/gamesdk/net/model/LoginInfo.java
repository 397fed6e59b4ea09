/*
 * Holds a single account name, uname, with a getter and no setter.
 */
package com.eltator.gamesdk.net.model;

/**
 * 本设备登录过的账号
 */
public class LoginInfo {
	private String uname;

	public String getUname() {
		return uname;
	}
}
