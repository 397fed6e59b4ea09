/*
 * Confirms a platform-verified user with a game server through a signed POST and returns that user
 * only when the server accepts it.
 */
package com.eltator.game.sdk.order;

import android.util.Log;

import com.eltator.game.sdk.utils.TWEncryptUtils;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TWLoginUtils {

	/**
	 * 用平台验证后的用户登录游戏服：游戏服确认(state为1)返回该用户，否则返回null
	 */
	public static TwUser login(String url, TwUser user) {
		if (user == null) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("appID", TwBaseInfo.gAppId);
		params.put("userID", user.getUserID());
		// The token is sent as a parameter and is also covered by the signature.
		params.put("token", user.getToken());
		// 签名：各参数按顺序拼接后加上AppKey再md5
		params.put("sign", TWEncryptUtils.md5("appID=" + TwBaseInfo.gAppId + "userID=" + user.getUserID()
				+ "token=" + user.getToken() + TwBaseInfo.gAppKey));
		// Blocking POST, so callers must be off the main thread; a null or unparsable reply, or
		// one without state, returns null.
		String result = TWHttpUtils.httpPost(url, params);
		try {
			// Any state other than 1, for example 0, yields null, the same as a failed request.
			return new JSONObject(result).getInt("state") == 1 ? user : null;
		} catch (Exception e) {
			Log.e("eltator", "login game server failed : " + result);
			return null;
		}
	}
}
