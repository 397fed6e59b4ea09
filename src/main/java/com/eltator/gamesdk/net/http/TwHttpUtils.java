/*
 * Fluent builder for fire-and-forget POST requests: url and params are collected in insertion
 * order, build returns the same builder, and execute sends the request on a new thread and
 * discards the reply.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.game.sdk.utils.TWHttpUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST请求构造，execute在后台线程发送
 */
public class TwHttpUtils {
	private static TwHttpUtils instance;

	public static TwHttpUtils getInstance() {
		if (instance == null) {
			instance = new TwHttpUtils();
		}
		return instance;
	}

	public PostBuilder post() {
		return new PostBuilder();
	}

	public static class PostBuilder {
		private String url;
		/**
		 * Repeating a key overwrites its value but keeps its original position.
		 */
		private final Map<String, String> params = new LinkedHashMap<String, String>();

		public PostBuilder url(String url) {
			this.url = url;
			return this;
		}

		public PostBuilder addParams(String key, String value) {
			params.put(key, value);
			return this;
		}

		public PostBuilder build() {
			return this;
		}

		public void execute() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The reply and any failure are not reported back to the caller.
					TWHttpUtils.httpPost(url, params);
				}
			}).start();
		}
	}
}
