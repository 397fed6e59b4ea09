/*
 * Process-wide static slots for the game id, key, channel id, Android context and a session
 * object.
 */
package com.eltator.gamesdk.net.status;

import android.content.Context;

/**
 * 游戏与渠道的基本信息
 */
public class TwBaseInfo {
	public static String gAppId = "";
	public static String gAppKey = "";
	public static String gChannelId = "";
	public static Context gContext;
	public static Object gSessionObj;
}
