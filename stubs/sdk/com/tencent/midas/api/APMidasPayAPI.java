/* Stand-in for Midas (Tencent billing): answers unpaid unless a test's own call (setPaid) makes the next pay paid. */
package com.tencent.midas.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;

import java.util.function.BiConsumer;

public class APMidasPayAPI {
	/** The coin account server a paid recharge saves into (openId, coins); set by whoever stands in for it. */
	public static BiConsumer<String, Integer> accountServer;
	private static boolean paid;
	private static boolean logEnable;
	private static String env = "release";
	private static String offerId = "";

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void init(Context context, APMidasBaseRequest request) {
		offerId = request.offerId;
	}

	public static String getMidasPluginVersion() {
		// A fixed text made of the environment name, where the Midas SDK reports its real plugin
		// version.
		return "stand-in " + env;
	}

	public static void setLogEnable(boolean enable) {
		logEnable = enable;
	}

	public static void setEnv(String newEnv) {
		env = newEnv;
	}

	public static void launchPay(Activity activity, APMidasBaseRequest request, IAPMidasPayCallBack callBack) {
		if (logEnable) {
			Log.i("Midas", env + " launchPay offer " + offerId + " zone " + request.zoneId + " open " + request.openId);
		}
		if (TextUtils.isEmpty(request.openId) || TextUtils.isEmpty(request.openKey)) {
			callBack.MidasPayNeedLogin();
			return;
		}
		// No pay screen opens here: the callback runs at once, inside launchPay, on the caller's
		// thread.
		APMidasResponse response = new APMidasResponse();
		response.payChannel = 0;
		if (paid) {
			paid = false;
			response.resultCode = 0;
			response.resultMsg = "pay success";
			response.payState = 0;
			response.provideState = 0;
			if (request instanceof APMidasGameRequest) {
				response.realSaveNum = Integer.parseInt(((APMidasGameRequest) request).saveValue);
				if (accountServer != null) {
					accountServer.accept(request.openId, response.realSaveNum);
				}
			}
		} else {
			response.resultCode = 2;
			response.resultMsg = "user cancel";
			response.payState = 1;
		}
		callBack.MidasPayCallBack(response);
	}
}
