/*
 * Device and activation helpers. They check installed packages and network state, keep a random
 * per-install device id in the activate_xml preferences, store a per-game flag there, and send an
 * activation request whose sign hashes the app id, device id and app key.
 */
package com.eltator.gamesdk.statistics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.eltator.game.sdk.TWSDKTools;
import com.eltator.game.sdk.utils.TWEncryptUtils;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Util {

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isNetworkConnected(Context context) {
		return TWSDKTools.isNetworkAvailable(context);
	}

	/**
	 * 设备标识：首次生成后保存在本地
	 */
	public static String getDeviceParams(Context context) {
		SharedPreferences sp = context.getSharedPreferences("activate_xml", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		// commit writes synchronously, so the id is stored before it is returned, and later calls
		// read the same id back.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	public static void setActivateFlag(String flag, Context context) {
		// The key appends gAppId, so each game id keeps its own flag in the shared file.
		context.getSharedPreferences("activate_xml", Context.MODE_PRIVATE).edit()
				.putString("tanwanflag" + TwBaseInfo.gAppId, flag).commit();
	}

	/**
	 * 激活上报，成功后保存激活标记
	 */
	public static void activate(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		String uuid = getDeviceParams(context);
		params.put("do", "activate");
		params.put("appid", TwBaseInfo.gAppId);
		params.put("agent_id", CommonFunctionUtils.getAgentId(context));
		params.put("site_id", CommonFunctionUtils.getSiteId(context));
		params.put("uuid", uuid);
		params.put("os", "android");
		// The three parts are joined with no separator, e.g. appId "12", uuid "ab" and key "k"
		// hash "12abk".
		params.put("sign", TWEncryptUtils.md5(TwBaseInfo.gAppId + uuid + TwBaseInfo.gAppKey));
		GetDataImpl.getInstance(context).activateGame(BaseService.DATAS_URL, params, true);
	}
}
