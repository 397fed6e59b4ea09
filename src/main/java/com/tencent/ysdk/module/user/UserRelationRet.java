/*
 * Result of a user-info request: the BaseRet status, an info_type tag and the list of persons,
 * which toString appends.
 */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.module.user.impl.UserInfo;

import java.util.ArrayList;

public class UserRelationRet extends BaseRet {
	/** 1 = 个人信息 */
	public int info_type = 0;
	public ArrayList<UserInfo> persons = new ArrayList<UserInfo>();

	@Override
	public String toString() {
		return super.toString() + " persons=" + persons;
	}
}
