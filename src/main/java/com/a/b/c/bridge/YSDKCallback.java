/*
 * Routes YSDK payment results through the Tsdk singleton: success charges via the pending
 * queryTask, flag 4001 reports cancel, and anything else reports failure.
 */
package com.a.b.c.bridge;

import android.util.Log;

import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

/**
 * YSDK充值结果: 成功则向渠道服务器扣款, 4001 用户取消, 其余失败
 */
public class YSDKCallback implements PayListener {
	@Override
	public void OnPayNotify(PayRet ret) {
		Log.i("channelsdk", "ysdk pay notify : " + ret.flag + " " + ret.msg);
		Tsdk sdk = Tsdk.getInstance();
		if (ret.ret == 0) {
			// Depends on Tsdk.pay having set queryTask before this notify arrives.
			sdk.queryTask.chargeWhenPaySuccess();
		} else if (ret.flag == 4001) {
			sdk.payCancel();
		} else {
			sdk.payFail();
		}
	}
}
