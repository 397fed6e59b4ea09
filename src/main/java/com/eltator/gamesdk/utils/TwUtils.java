/*
 * Resource lookup by name through the static TwBaseInfo.gContext, screen size in pixels,
 * dip-to-pixel conversion and an int read from the eltator_sdk preferences.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

import com.eltator.gamesdk.net.status.TwBaseInfo;

/**
 * 资源按名称查找、屏幕尺寸、单位换算
 */
public class TwUtils {

	public static int addRInfo(String type, String name) {
		Context context = TwBaseInfo.gContext;
		// getIdentifier returns 0 when no resource of that type and name exists; gContext must be
		// set before this call.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static float getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 rounds to the nearest pixel for positive values, e.g. 3dp at density 1.5 is
		// 4.5, plus 0.5 gives 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// 本地保存的整数值
	public static int getIntKeyForValue(Context context, String key) {
		return context.getSharedPreferences("eltator_sdk", Context.MODE_PRIVATE).getInt(key, 0);
	}
}
