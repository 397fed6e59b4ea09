/*
 * Callback for the result of real-name registration.
 */
package com.tencent.ysdk.module.realName;

import com.tencent.ysdk.framework.common.BaseRet;

/** 实名登记结果，ret 为 0 表示登记成功。 */
public interface RegisterRealNameListener {
	void onRegisterRealNameNotify(BaseRet ret);
}
