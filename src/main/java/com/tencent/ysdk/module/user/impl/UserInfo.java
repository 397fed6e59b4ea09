package com.tencent.ysdk.module.user.impl;

/** 用户个人信息（昵称、性别、头像、地区）。 */
public class UserInfo {
	public String openId = "";
	public String nickName = "";
	public String gender = "";
	public String pictureUrl = "";
	public String province = "";
	public String city = "";

	@Override
	public String toString() {
		return "UserInfo{openId=" + openId + ", nickName=" + nickName + ", gender=" + gender + ", province=" + province + ", city=" + city + "}";
	}
}
