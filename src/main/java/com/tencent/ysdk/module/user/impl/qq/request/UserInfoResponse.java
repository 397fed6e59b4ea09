/*
 * Parsed user-info answer; ret and flag start as failure values, and flag falls back to ret when
 * absent.
 */
package com.tencent.ysdk.module.user.impl.qq.request;

import com.tencent.ysdk.libware.util.ResultData;
import com.tencent.ysdk.module.user.impl.UserInfo;

/** YSDK 后台的 QQ 个人信息应答。 */
public class UserInfoResponse {
	public int ret = 1;
	public int flag = -1;
	public String msg = "";
	public UserInfo userInfo;

	public UserInfoResponse(int flag, String msg) {
		this.flag = flag;
		this.msg = msg;
	}

	public UserInfoResponse(String openId, ResultData data) {
		ret = data.optInt("ret", 1);
		flag = data.optInt("flag", ret);
		msg = data.optString("msg");
		// userInfo is set only for ret 0 with a nick_name key, so a failed or nameless answer
		// leaves it null and nothing gets cached.
		if (ret == 0 && data.has("nick_name")) {
			userInfo = new UserInfo();
			userInfo.openId = openId;
			userInfo.nickName = data.optString("nick_name");
		}
	}

	@Override
	public String toString() {
		return "UserInfoResponse{ret=" + ret + ", flag=" + flag + ", msg=" + msg + "}";
	}
}
