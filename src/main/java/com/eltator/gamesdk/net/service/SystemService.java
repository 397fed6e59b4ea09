/*
 * Sends a tagged log message to LOG_URL as a POST form, either on the calling thread or on a new
 * thread, and only prints failures.
 */
package com.eltator.gamesdk.net.service;

import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import java.net.URLEncoder;

/**
 * SDK运行日志上报
 */
public class SystemService extends BaseService {
	private static SystemService instance;

	public static SystemService getInstance() {
		if (instance == null) {
			instance = new SystemService();
		}
		return instance;
	}

	public void upInfoToServer(String tag, String msg) {
		try {
			// A null msg is sent as the text "null", but a null tag makes encode throw, which the
			// catch below only prints.
			String params = "appid=" + TwBaseInfo.gAppId + "&channelid=" + TwBaseInfo.gChannelId
					+ "&tag=" + URLEncoder.encode(tag, "utf-8") + "&msg=" + URLEncoder.encode(String.valueOf(msg), "utf-8");
			callHttpRequestAndResponse(LOG_URL, "utf8", params, HttpUtility.HttpMethod.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts one thread per call so the network request does not block the caller; nothing is
	 * returned.
	 */
	public void upInfoToServerThread(final String tag, final String msg) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				upInfoToServer(tag, msg);
			}
		}).start();
	}
}
