/*
 * Exchanges a channel login extension for an SDK user by calling the server's getToken endpoint
 * and turning its JSON reply into a TwUser. auth builds and signs the query, sends it as a GET,
 * reports the sign and raw reply through SystemService, then hands the reply to parseAuthResult.
 * Any thrown error or server-side failure yields a TwUser from the no-argument constructor, so
 * callers never receive null.
 */
package com.eltator.game.sdk.verify;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.utils.TWEncryptUtils;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.service.SystemService;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TWVerify {
	private static final String TAG = "TWVerify";
	private static final String URL_GETTOKEN = BaseService.api + "/user/getToken/";

	public static TwUser auth(Activity activity, String extension) {
		TwUser twUser = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("appID", String.valueOf(TwBaseInfo.gAppId));
			params.put("channelID", TwBaseInfo.gChannelId);
			params.put("extension", extension);
			params.put("sdkVersionCode", TWSDK.getInstance().getSDKVersionCode());
			// sign = md5 of the concatenated parameters followed by the app key
			StringBuilder sb = new StringBuilder();
			// The sign covers appID, channelID and extension only, joined with no separators and
			// followed by the app key; sdkVersionCode is sent but not signed. For appID 7,
			// channelID "c1" and extension "x", the hashed text is
			// "appID=7channelID=c1extension=x" plus the key.
			sb.append("appID=").append(String.valueOf(TwBaseInfo.gAppId))
					.append("channelID=").append(TwBaseInfo.gChannelId)
					.append("extension=").append(extension).append(TwBaseInfo.gAppKey);
			String sign = TWEncryptUtils.md5(sb.toString()).toLowerCase();
			params.put("sign", sign);
			String result = TWHttpUtils.httpGet(URL_GETTOKEN, params);
			Log.i("eltator", "The sign is ： " + sign);
			SystemService.getInstance().upInfoToServer(TAG,"The sign is "+sign+", The auth result is "+result);
			twUser = parseAuthResult(result);
		} catch (Exception e) {
			e.printStackTrace();
			twUser = new TwUser();
		}

		return twUser;
	}

	private static TwUser parseAuthResult(String result) {
		TwUser twUser = null;
		if (result != null && !TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				// Only state 1 counts as success; a missing state key throws JSONException, which
				// also gives an empty TwUser.
				int errorCode = json.getInt("state");
				if (errorCode != 1) {
					Log.d("eltator", "auth failed. the state is " + errorCode);
					twUser = new TwUser();
				} else {
					JSONObject data = json.getJSONObject("data");
					// userID is read with getInt here, so a non-numeric userID throws
					// JSONException and the user comes back empty, even though the constructor
					// below takes it as a string.
					Log.d("eltator", "userID:" + data.getInt("userID") + ", sdkUserID:" + data.getString("sdkUserID")
							+ ", username:" + data.getString("username") + ", sdkUserName:" + data.getString("sdkUserName"));
					twUser = new TwUser(data.getString("userID"), data.getString("sdkUserID"),
							data.getString("username"), data.getString("sdkUserName"),
							data.getString("token"), data.getString("extension"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				twUser = new TwUser();
			}
		} else {
			twUser = new TwUser();
		}

		return twUser;
	}
}
