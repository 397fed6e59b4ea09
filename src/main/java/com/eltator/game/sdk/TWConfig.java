/*
 * Copies values from app metadata into shared static fields. setAppInfo fills the app id, key,
 * context and channel id in TwBaseInfo and resets its session. setHostAddress rebuilds the
 * BaseService endpoint URLs from up to three optional base addresses, and setWWWAddress repeats
 * only the web-address part. Anything that reads these statics sees the new values only after
 * these methods run.
 */
package com.eltator.game.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.status.TwBaseInfo;

public class TWConfig {

	public static void setAppInfo(Activity gContext) {


		// The game id is read as an int and turned into a string.
		TwBaseInfo.gAppId = TWHttpUtils.getIntFromMateData(gContext,
				"ELTATOR_GAME_ID") + "";
		TwBaseInfo.gAppKey = TWHttpUtils.getStringFromMateData(gContext,
				"ELTATOR_APP_KEY");
		TwBaseInfo.gContext = gContext;
		// A channel id of 0 is replaced by 67: metadata 0 gives "67", metadata 12 gives "12".
		TwBaseInfo.gChannelId = (TWHttpUtils.getIntFromMateData(gContext,
				"ELTATOR_CHANNELID") == 0 ? 67 : TWHttpUtils.getIntFromMateData(
				gContext, "ELTATOR_CHANNELID"))
				+ "";
		// Clears any stored session object when the app info is set up again.
		TwBaseInfo.gSessionObj = null;
		Log.i("eltator", "gAppId " + TwBaseInfo.gAppId);
		Log.i("eltator", "gAppKey " + TwBaseInfo.gAppKey);
		Log.i("eltator", "gChannelId " + TwBaseInfo.gChannelId);
	}

	public static void setHostAddress(Activity activity) {
		
		// Each of the three keys controls its own group of URLs. A null or empty value leaves that
		// group's current BaseService values untouched.
		if (!TextUtils.isEmpty(TWHttpUtils.getStringFromMateData(activity,
				"ELTATOR_WWW"))) {
			BaseService.www = TWHttpUtils.getStringFromMateData(activity,
					"ELTATOR_WWW");
			// For a www value W, BASE_URL becomes W + "/api/h5/sdk.php".
			BaseService.BASE_URL = BaseService.www + "/api/h5/sdk.php";
			BaseService.DATAS_URL =  BaseService.www+"/api/mobile/sdk_passport.php";
		}
		if (!TextUtils.isEmpty(TWHttpUtils.getStringFromMateData(activity,
				"ELTATOR_API"))) {
			// All six API URLs below are built from the same base, so they change together and
			// only when ELTATOR_API is present.
			BaseService.api = TWHttpUtils.getStringFromMateData(activity,
					"ELTATOR_API");
			BaseService.BASE_DATAUP_URL = BaseService.api + "/user/getUserInfo/";
			BaseService.BASE_PLATFORMSTATE = BaseService.api + "/state.php";
			BaseService.PAY_WFT_WAY = BaseService.api + "/p_change.php";
			BaseService.LOG_URL=BaseService.api+"/log/sdklog.php";
			BaseService.SDKERRORLOG_URL=BaseService.api+"/log/sdkErrorLog.php";
			BaseService.SUBMIT_DATA = BaseService.api + "/user/submitData/";

		}
		if (!TextUtils.isEmpty(TWHttpUtils.getStringFromMateData(activity,
				"ELTATOR_PAY"))) {
			BaseService.pay = TWHttpUtils.getStringFromMateData(activity,
					"ELTATOR_PAY");
			// The pay URL uses the same path as BASE_URL, but on the pay host.
			BaseService.BASE_PAY_URL = BaseService.pay + "/api/h5/sdk.php";
		}

	}
	/**
	 * Updates only the web-address URLs, with the same rule as the first block of setHostAddress;
	 * the API and pay URLs are left alone.
	 */
	public static void setWWWAddress(Activity activity) {
		if (!TextUtils.isEmpty(TWHttpUtils.getStringFromMateData(activity,
				"ELTATOR_WWW"))) {
			BaseService.www = TWHttpUtils.getStringFromMateData(activity,
					"ELTATOR_WWW");
			BaseService.BASE_URL = BaseService.www + "/api/h5/sdk.php";
			BaseService.DATAS_URL =  BaseService.www+"/api/mobile/sdk_passport.php";
		}
	}
	

}
