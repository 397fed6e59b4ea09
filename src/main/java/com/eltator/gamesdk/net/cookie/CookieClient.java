/*
 * Converts between HTTP cookie headers and a CookieJar: reads name and value pairs from every
 * Set-Cookie response header and writes the jar back as one Cookie request header.
 */
package com.eltator.gamesdk.net.cookie;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class CookieClient {

	/**
	 * 读取响应中的Set-Cookie
	 */
	public CookieJar getCookies(HttpURLConnection conn) {
		CookieJar jar = new CookieJar();
		for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
			// Header names are compared ignoring case; the null key of the status line never
			// matches.
			if ("Set-Cookie".equalsIgnoreCase(e.getKey())) {
				for (String c : e.getValue()) {
					// Attributes after the first semicolon are dropped; for example "sid=ab;
					// Path=/" stores sid -> ab, and a later cookie with the same name overwrites
					// it.
					String pair = c.split(";")[0];
					int i = pair.indexOf('=');
					// Pairs with no name, such as "=x", or with no '=' at all are skipped.
					if (i > 0) {
						jar.put(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
					}
				}
			}
		}
		return jar;
	}

	/**
	 * 请求时带上保存的Cookie
	 */
	public void setCookies(HttpURLConnection conn, CookieJar jar) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : jar.entrySet()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		// The header is set even for an empty jar, as an empty string; it has to be set before the
		// connection is opened.
		conn.setRequestProperty("Cookie", sb.toString());
	}
}
