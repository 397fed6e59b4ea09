/* Stand-in for Midas (Tencent billing): the pay callback PayModule implements. */
package com.tencent.midas.api;

public interface IAPMidasPayCallBack {
	void MidasPayCallBack(APMidasResponse response);

	void MidasPayNeedLogin();
}
