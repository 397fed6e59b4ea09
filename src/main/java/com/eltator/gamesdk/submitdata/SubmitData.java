/*
 * Posts one set of game role data (server, role, level, money and type) to the submit endpoint
 * through TwHttpUtils, adding the logged-in user's ID as uname.
 */
package com.eltator.gamesdk.submitdata;

import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.service.BaseService;

public class SubmitData {

	public static void submit(String dataType, String serverID,
			String serverName, String userid, String roleID, String roleName,
			String roleLevel, String moneyNum) {
		Log.i("eltator", "SubmitData");
		// Stays empty when no user is logged in, so uname is always sent.
		String uname = "";
		if (TWSDK.getInstance().getUser() != null)
			uname = TWSDK.getInstance().getUser().getUserID();
		// No callback is passed to execute(), so this method does not handle the response.
		TwHttpUtils
				.getInstance()
				.post()
				.url(BaseService.SUBMIT_DATA)
				.addParams("dataType", dataType)
				.addParams("serverID", serverID)
				.addParams("serverName", serverName)
				.addParams("userid", userid)
				.addParams("roleID", roleID)
				.addParams("roleName", roleName)
				.addParams("roleLevel", roleLevel)
				.addParams("moneyNum", moneyNum).addParams("uname", uname)
				.build().execute();
	}
}
