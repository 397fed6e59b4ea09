package com.eltator.game.sdk.verify;

/**
 * 登录验证后的平台用户
 */
public class TwUser {
	private String userID;
	private String sdkUserID;
	private String username;
	private String sdkUsername;
	private String token;
	private String extension;

	public TwUser() {
	}

	public TwUser(String userID, String sdkUserID, String username, String sdkUsername, String token, String extension) {
		this.userID = userID;
		this.sdkUserID = sdkUserID;
		this.username = username;
		this.sdkUsername = sdkUsername;
		this.token = token;
		this.extension = extension;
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
