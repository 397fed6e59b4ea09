/*
 * Result of handling an incoming launch intent; WXUserModule fills platform and ext_info, and
 * toString adds the openid and extras to the base text.
 */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;

import java.util.HashMap;

/** 被 QQ/微信 拉起时的信息，ext_info 为拉起 Intent 中的附加参数。 */
public class WakeupRet extends BaseRet {
	public String open_id = "";
	public HashMap<String, String> ext_info = new HashMap<String, String>();

	@Override
	public String toString() {
		return super.toString() + " open_id=" + open_id + " ext_info=" + ext_info;
	}
}
