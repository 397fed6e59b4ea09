/*
 * Static helpers for checking connectivity and loading a properties file from assets.
 */
package com.eltator.game.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

public class TWSDKTools {

	public static boolean isNetworkAvailable(Context context) {
		// Reading the active network needs the ACCESS_NETWORK_STATE permission.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 读取assets下的properties配置
	 */
	public static Properties getAssetPropConfig(Context context, String assetsPropertiesFile) {
		Properties pro = new Properties();
		// Any failure, including a missing asset, is logged and an empty Properties is returned,
		// never null; try-with-resources closes the stream.
		try (InputStream in = context.getAssets().open(assetsPropertiesFile)) {
			pro.load(in);
		} catch (Exception e) {
			Log.e("eltator", "读取配置文件失败：" + assetsPropertiesFile, e);
		}
		return pro;
	}
}
