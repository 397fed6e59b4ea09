/*
 * Payment adapter that hands every pay request straight to Tsdk's paySDK and reports every method
 * as supported; its constructor ignores the Activity it is given.
 */
package com.a.b.c.bridge;

import android.app.Activity;
import android.util.Log;

import com.eltator.game.sdk.TWPay;
import com.eltator.game.sdk.TWPayParams;

public class SdkPayAdapter implements TWPay {

	
	public  SdkPayAdapter (Activity mContext) {
		Log.d("eltator","reflect b constronter p");
	}
	@Override
	public boolean isSupportMethod(String methodName) {
		// Returns true for any method name, including null.
		return true;
	}

	@Override
	public void pay(TWPayParams payParamsp) {
		Log.i("eltator","tool pay");
		Tsdk.getInstance().paySDK(payParamsp);
	}
}
