/*
 * Triggers game activation: if the stored flag is not yes and the network is connected,
 * Util.activate runs on a new background thread.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.Util;

public class EltatorManage {
	private static EltatorManage mActivate;

	private EltatorManage() {

	}

	public static EltatorManage getInstance() {
		if (mActivate == null) {
			mActivate = new EltatorManage();
		}
		return mActivate;
	}

	public void activateGame(final Context context) {
		// Reads the per-app flag from activate_xml, keyed by a prefix plus TwBaseInfo.gAppId; a
		// missing key counts as no.
		boolean status = "yes".equals(context.getSharedPreferences(
				"activate_xml", Context.MODE_PRIVATE).getString(
				"tanwanflag" + TwBaseInfo.gAppId, "no"));
		if (!status) {
			if (Util.isNetworkConnected(context)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Util.activate(context);
					}
				}).start();
			}
		}
	}
}
