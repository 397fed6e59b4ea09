/*
 * Reads typed values from this app's manifest meta-data and sends blocking HTTP GET and POST
 * requests through HttpURLConnection, returning each response body as a string. Each meta-data
 * getter loads the meta-data Bundle through PackageManager and falls back to a fixed value when
 * the bundle, key or lookup is missing. The Map overloads turn their map into a NameValuePair list
 * and delegate to the list overloads, which URL-encode the pairs as UTF-8. Both request paths read
 * TwBaseInfo.gContext as an Activity to choose a User-Agent, so it must be set before any request.
 * Errors are printed and give a null result instead of being thrown.
 */
package com.eltator.game.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.service.SystemService;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class TWHttpUtils {
	
	/**
	 * Gives false when there is no meta-data bundle, when the key is absent, or when the lookup
	 * throws.
	 */
	public static boolean getBooleanFromMateData(Context context, String key) {
		boolean value = false;
		PackageManager packageManager = context.getPackageManager();
		try {
			Bundle bundle = packageManager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (bundle != null) {
				value = bundle.getBoolean(key, false);
			}
		} catch (Exception e) {
			value = false;
		}
		return value;
	}
	
	/**
	 * The fallbacks differ by case: -1 when the app has no meta-data bundle, 0 when the key is
	 * absent or not an int, and 1000 when the lookup throws.
	 */
	public static int getIntFromMateData(Context context, String key) {
		int value = -1;
		PackageManager packageManager = context.getPackageManager();
		try {
			Bundle bundle = packageManager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (bundle != null) {
				value = bundle.getInt(key,0);
			}
		} catch (Exception e) {
			value = 1000;
		}
		return value;
	}
	
	/**
	 * Works like the Context overload, but the caller supplies the package name and
	 * PackageManager, so it can read another installed package's meta-data; an unknown package
	 * name lands in the catch and gives 1000.
	 */
	public static int getIntFromMateData(String packageName, PackageManager packageManager, String key) {
		int value = -1;
		try {
			Bundle bundle = packageManager.getApplicationInfo(
					packageName, PackageManager.GET_META_DATA).metaData;
			if (bundle != null) {
				value = bundle.getInt(key,0);
			}
		} catch (Exception e) {
			value = 1000;
		}
		return value;
	}

	/**
	 * Returns the stored value as whatever type the bundle holds; the caller must cast it. A
	 * missing bundle, a missing key or an exception all give null.
	 */
	public static Object getObjectFromMateData(Context context, String key) {
		PackageManager packageManager = context.getPackageManager();
		try {
			Bundle bundle = packageManager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (bundle != null) {
				return bundle.get(key);
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}
	
	/**
	 * Never returns null: a missing bundle, a missing key or a failed lookup all give an empty
	 * string.
	 */
	public static String getStringFromMateData(Context context, String key) {
		String value = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			Bundle bundle = packageManager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (bundle != null) {
				value = value + bundle.getString(key,"");
			}
		} catch (Exception e) {
			value = "";
		}
		return value;
	}

	public static String httpGet(String url, List<NameValuePair> qparams) {
		String params = "";
		if (qparams != null)
			params = URLEncodedUtils.format(qparams, HTTP.UTF_8);
		url = new StringBuilder(String.valueOf(url)).append("?").append(params).toString();
		HttpURLConnection connection = null;
		InputStreamReader isr = null;
		String result = null;
		try {
			try {
				URL mal = new URL(url);
				connection = (HttpURLConnection) mal.openConnection();
				// Above API level 17, the User-Agent is the device's default WebView agent with ";
				// JXTW" added; otherwise a fixed agent string with the same suffix is sent.
				if (CommonFunctionUtils.getAPIVersion((Activity)TwBaseInfo.gContext) > Build.VERSION_CODES.JELLY_BEAN_MR1) {
					connection.setRequestProperty("User-Agent", new StringBuilder(String.valueOf(WebSettings.getDefaultUserAgent(TwBaseInfo.gContext))).append("; JXTW").toString());
				}else{
					connection .setRequestProperty("User-Agent","Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; JXTW");
				}
				
				// getInputStream throws on an HTTP error status, which the catch below turns into
				// a null result.
				isr = new InputStreamReader(connection.getInputStream());
				BufferedReader br = new BufferedReader(isr);
				StringBuffer sb = new StringBuffer();
				String temp = null;
				// readLine strips line terminators, so a multi-line body comes back as one joined
				// line.
				while ((temp = br.readLine()) != null) {
					sb.append(temp);
				}
				result = sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning from inside the try still runs the finally block, so the connection is
			// disconnected and the reader closed on both success and failure.
			return result;
		} finally {
			if (connection != null)
				connection.disconnect();
			if (isr != null)
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	

	/**
	 * The pairs follow the map's key iteration order. A null map gives an empty list, so the URL
	 * still ends with "?".
	 */
	public static String httpGet(String url, Map<String, String> qparams) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		if (qparams != null) {
			Set<String> set = qparams.keySet();
			for (String key : set) {
				String value = qparams.get(key);
				nvps.add(new BasicNameValuePair(key, value));
			}
		}

		return httpGet(url, nvps);
	}

	/**
	 * Sends the pairs as a form-encoded request body. The result is null for any status other than
	 * 200 and for any exception.
	 */
	public static String httpPost(String url, List<NameValuePair> qparams) {
		HttpURLConnection connection = null;
		InputStreamReader isr = null;
		String params = "";
		String result = null;
		if (qparams != null)
			params = URLEncodedUtils.format(qparams, HTTP.UTF_8);
		try {
			try {
				URL mal = new URL(url);
				connection = (HttpURLConnection) mal.openConnection();
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				connection.setRequestProperty("Charset", "utf-8");
				if (CommonFunctionUtils.getAPIVersion((Activity)TwBaseInfo.gContext) > Build.VERSION_CODES.JELLY_BEAN_MR1) {
					connection.setRequestProperty("User-Agent", new StringBuilder(String.valueOf(WebSettings.getDefaultUserAgent(TwBaseInfo.gContext))).append("; JXTW").toString());
				}else{
					connection .setRequestProperty("User-Agent","Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; JXTW");
				}
				DataOutputStream doutput = new DataOutputStream(connection.getOutputStream());
				// writeBytes keeps only the low byte of each char; this is safe here because
				// URL-encoded text is ASCII.
				doutput.writeBytes(params);
				doutput.flush();
				doutput.close();
				
				// Only a 200 response body is read. For any other status result stays null and no
				// error stream is consumed.
				if (connection.getResponseCode() == HttpStatus.SC_OK) {
					isr = new InputStreamReader(connection.getInputStream());
					BufferedReader br = new BufferedReader(isr);
					StringBuffer sb = new StringBuffer();
					String temp = null;
					while ((temp = br.readLine()) != null) {
						sb.append(temp);
					}
					result = sb.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (connection != null)
				connection.disconnect();
			if (isr != null)
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		// This report runs after every POST, including failed ones, so a failure is sent as "The
		// order result is : null".
		SystemService.getInstance().upInfoToServerThread("getOrderResult", "The order result is : " + result);
		return result;
	}
	
	/**
	 * Builds the same list as the GET map overload and follows the same rules for ordering and for
	 * a null map.
	 */
	public static String httpPost(String url, Map<String, String> qparams) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		if (qparams != null) {
			Set<String> set = qparams.keySet();
			for (String key : set) {
				String value = qparams.get(key);
				nvps.add(new BasicNameValuePair(key, value));
			}
		}
		return httpPost(url, nvps);
	}

}
