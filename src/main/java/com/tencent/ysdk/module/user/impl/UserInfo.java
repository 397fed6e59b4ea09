/*
 * Plain holder of one user's openid and nickname, with a readable toString.
 */
package com.tencent.ysdk.module.user.impl;

/** 用户个人信息（openid、昵称）。 */
public class UserInfo {
	public String openId = "";
	public String nickName = "";

	@Override
	public String toString() {
		return "UserInfo{openId=" + openId + ", nickName=" + nickName + "}";
	}
}
