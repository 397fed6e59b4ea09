/*
 * Holds the server address prefixes and the endpoint URLs built from them. It also provides
 * helpers that subclasses use to check a call result, hash the device id and URL-encode form
 * values. CALLRESULT_OK and the HTTP call methods are inherited from HttpUtility.
 */
package com.eltator.gamesdk.net.service;

import com.eltator.gamesdk.net.context.TwApplicationContext;
import com.eltator.gamesdk.net.exception.NetworkException;
import com.eltator.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.net.utilss.StringHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 平台服务地址，由TWConfig.setHostAddress按meta-data设置
 */
public class BaseService extends HttpUtility {
	public static String www = "";
	public static String api = "";
	public static String pay = "";
	/**
	 * Each URL is concatenated once, when the class initializes, from the prefix values at that
	 * moment. With www still empty, BASE_URL is just "/api/h5/sdk.php", and assigning www, api or
	 * pay later leaves these strings unchanged.
	 */
	public static String BASE_URL = www + "/api/h5/sdk.php";
	public static String DATAS_URL = www + "/api/mobile/sdk_passport.php";
	public static String INGAME = www + "/api/h5/inGame.php?";
	public static String BASE_DATAUP_URL = api + "/user/getUserInfo/";
	public static String BASE_PLATFORMSTATE = api + "/state.php";
	public static String PAY_WFT_WAY = api + "/p_change.php";
	public static String LOG_URL = api + "/log/sdklog.php";
	public static String SDKERRORLOG_URL = api + "/log/sdkErrorLog.php";
	public static String SUBMIT_DATA = api + "/user/submitData/";
	public static String BASE_PAY_URL = pay + "/api/h5/sdk.php";
	// 签名密钥，%s为游戏ID：sign = md5(String.format(KEY, appId) + time)，不带游戏ID时为md5(KEY + time)
	public static final String KEY = "eltator_%s_h5sdk";

	/**
	 * 调用失败（非200）时抛出带错误信息的异常
	 */
	protected void transformsException(HttpCallResult result) throws NetworkException {
		if (result.state != CALLRESULT_OK) {
			throw new NetworkException(getErrMsg(result));
		}
	}

	// 上送的设备标识：UDID的MD5
	protected String encryptUDID() {
		String udid = TwApplicationContext.shareContext().UDID;
		// A null or blank UDID sends an empty string rather than the hash of an empty value.
		return StringHelper.isBlank(udid) ? "" : MD5.getMD5String(udid);
	}

	// 表单值按UTF-8做URL编码：用户输入的&、+、%等不会拆分或改写参数
	protected static String encode(String value) {
		try {
			// String.valueOf turns null into the text "null", which is then sent as is; UTF-8 is
			// always supported, so the catch is not expected to run.
			return URLEncoder.encode(String.valueOf(value), "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
