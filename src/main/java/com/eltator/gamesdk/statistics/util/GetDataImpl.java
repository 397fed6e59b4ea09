/*
 * Sends a GET request carrying a seconds timestamp and URL-encoded parameters, and on HTTP 200
 * reads the body into one string. activateGame chains sendGETRequest and readJsonMy. A single
 * instance keeps the context from its first creation and uses it to store the activation flag
 * after a successful first-open request. Failures inside the request are caught, so callers see
 * null instead of an exception.
 */
package com.eltator.gamesdk.statistics.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;

import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.service.SystemService;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class GetDataImpl {
	private final String TAG = "" + this.getClass();
	private static GetDataImpl mDataImpl;
	private Context context;

	private GetDataImpl(Context context) {
		this.context = context;
	}

	/**
	 * The first call's context is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static GetDataImpl getInstance(Context context) {
		if (mDataImpl == null)
			mDataImpl = new GetDataImpl(context);
		return mDataImpl;
	}

	/**
	 * Joins lines with no separator, so newlines are dropped. Returns null for a null stream;
	 * otherwise both the reader and the stream are closed when reading ends.
	 */
	public static String readJsonMy(InputStream inputStream) {
		String result = null;
		BufferedReader bufferReader = null;
		if (inputStream != null) {
			StringBuilder builder = new StringBuilder();
			try {
				bufferReader = new BufferedReader(new InputStreamReader(
						inputStream));
				String line = null;
				try {
					while ((line = bufferReader.readLine()) != null) {
						builder.append(line);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// After a read error, this still holds the lines read before the error.
				result = builder.toString();
			} catch (Exception e) {
			} finally {
				if (bufferReader != null) {
					try {
						bufferReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	public String activateGame(String gamePath, Map<String, String> paramsMap,
			boolean isFirstOpen) {
		String responseMessage = null;
		InputStream inStream = sendGETRequest(gamePath, paramsMap, isFirstOpen);
		// Null means a non-200 response or an error caught inside sendGETRequest.
		if (inStream == null) {
			return null;
		}
		responseMessage = readJsonMy(inStream);
		return responseMessage;
	}

	public InputStream sendGETRequest(String gamePath,
			Map<String, String> paramsMap, boolean isFirstOpen) {
		InputStream inStream = null;
		try {
			StringBuilder url = new StringBuilder(gamePath);
			url.append("?");
			// Keeping the first ten digits of the millisecond clock gives whole seconds; for
			// example, 1234567890123 becomes t=1234567890.
			url.append("t=" + String.valueOf(System.currentTimeMillis()).substring(0, 10)
					+ "&");
			Iterator<Entry<String, String>> iter = null;
			iter = paramsMap.entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				url.append(entry.getKey()).append("=");
				url.append(URLEncoder.encode(entry.getValue()));
				url.append("&");
			}
			// Removes the trailing '&'. With an empty map, the URL ends as path?t=<seconds>.
			url.deleteCharAt(url.length() - 1);
			Log.i("eltator", "url : " + url);
			URL getUrl = new URL(url.toString());
			HttpURLConnection conn = (HttpURLConnection) getUrl
					.openConnection();
			// gContext is cast to Activity, so it must hold one; otherwise the catch below makes
			// the method return null. Newer API levels use the system default WebView User-Agent
			// and older ones use a fixed string, both with the same suffix appended.
			if (CommonFunctionUtils.getAPIVersion((Activity) TwBaseInfo.gContext) > Build.VERSION_CODES.JELLY_BEAN_MR1) {
				conn.setRequestProperty("User-Agent",
						WebSettings.getDefaultUserAgent(TwBaseInfo.gContext)
								+ "; JXTW");
			} else {
				conn.setRequestProperty(
						
						"User-Agent",
						"Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; JXTW");
			}
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			SystemService.getInstance().upInfoToServerThread(TAG,
					"first open the game, responsecede : "
							+ conn.getResponseCode());
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				SystemService.getInstance().upInfoToServerThread(TAG,
						"first open the game success");
				// The activation flag is recorded only for an OK response with isFirstOpen set.
				if (isFirstOpen) {
					Util.setActivateFlag("yes", context);
				}
				inStream = conn.getInputStream();
			}
		} catch (Exception e) {
		}
		return inStream;
	}

}
