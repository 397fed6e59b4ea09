/*
 * Result of platform login verification; TWSDK treats a non-empty token as a successful login.
 */
package com.eltator.game.sdk.verify;

/**
 * 登录验证后的平台用户
 */
public class TwUser {
	private String userID;
	private String username;
	private String token;

	public TwUser() {
	}

	public TwUser(String userID, String sdkUserID, String username, String sdkUsername, String token, String extension) {
		this.userID = userID;
		this.username = username;
		this.token = token;
	}

	public String getUserID() {
		return userID;
	}

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}
}
