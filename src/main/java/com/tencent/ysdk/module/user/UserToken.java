package com.tencent.ysdk.module.user;

/** 登录票据：type 1 = access token，2 = pay token；expiration 为到期时间（秒）。 */
public class UserToken {
	public int type = 0;
	public String value = "";
	public long expiration = 0L;
}
