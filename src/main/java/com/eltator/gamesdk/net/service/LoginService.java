/*
 * Builds signed POST requests to BASE_URL for account actions: mail and phone binding, password
 * change and recovery, history lookup, login codes, logout, phone login, registration, message
 * login and login logging. Every method takes the current millisecond time, builds sign as the MD5
 * of KEY plus that time, and sends both with a do= action name. Only bindMail uses KEY as it
 * stands; the rest first format KEY with the app id. Synchronous methods throw to the caller and
 * decode the JSON reply into a model. The three Handler-based methods run the request on a new
 * thread and report back through a Message.
 */
package com.eltator.gamesdk.net.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eltator.gamesdk.TwLoginControl;
import com.eltator.gamesdk.net.context.TwApplicationContext;
import com.eltator.gamesdk.net.model.CommenHttpResult;
import com.eltator.gamesdk.net.model.HistoryLoginResult;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.model.RegisterModel;
import com.eltator.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.net.utilss.StringHelper;
import com.eltator.gamesdk.net.utilss.json.JsonUtility;
import com.eltator.gamesdk.net.utilss.reflection.ReflectionUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Each request is built independently; the only state it reads is TwBaseInfo and
 * TwApplicationContext globals and what BaseService provides.
 */
public class LoginService extends BaseService {
	/**
	 * Returns the raw reply body parsed as an int, not a decoded JSON object, so a non-numeric
	 * body makes Integer.parseInt throw NumberFormatException. Unlike the other methods, the sign
	 * here uses KEY without formatting it with an app id.
	 */
	public int bindMail(String eltatorId, String password, String email) throws Exception {
	    long time = System.currentTimeMillis();
		String sign_time = KEY + time;
		String sign = MD5.getMD5String(sign_time);
		String params = "sign=" + sign + "&time=" + time + "&do=bindemail&uname=" + encode(eltatorId) + "&pwd=" + encode(password) + "&email=" + encode(email);
		
		HttpCallResult result = this.callHttpRequestAndResponse(BASE_URL, "utf8", params, HttpUtility.HttpMethod.POST);
		transformsException(result);
		
		return Integer.parseInt(result.result);
	}
	
	/**
	 * Sends the received code together with the caller's session id. It returns 1 when the decoded
	 * ret is 1; otherwise it returns the reply's error field. For example, ret 0 with error 2005
	 * returns 2005.
	 */
	public int bindPhone(String appId, String code, String sessionId) throws Exception{
		long time = System.currentTimeMillis();
		String sign_time =  String.format(KEY, appId) + time;
		String sign = MD5.getMD5String(sign_time);
		
		String parameter = "sign=" + sign + "&time=" + time + "&do=bind_phone" + "&os=android" + "&code=" + code + "&appid=" + appId + "&phpsessid=" + sessionId;
		HttpCallResult result = this.callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
		transformsException(result);
		CommenHttpResult bindPhoneResult = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
		return bindPhoneResult.getRet() == 1 ? bindPhoneResult.getRet() : bindPhoneResult.getError();
	}
	
	/**
	 * Asks the server to send a bind code to phoneNumber under the given session. The reply is
	 * decoded without first passing through transformsException, and the same 1-or-error
	 * convention as bindPhone applies.
	 */
	public int bindPhoneCode(String eltatorId, String appId, String phoneNumber, String sessionId) throws Exception{
		long time = System.currentTimeMillis();
		String sign_time =  String.format(KEY, appId) + time;
		String sign = MD5.getMD5String(sign_time);
		
		String parameter = "sign=" + sign + "&time=" + time + "&do=bind_phone_code" + "&os=android" + "&uname=" + encode(eltatorId) + "&phone=" + phoneNumber + "&appid=" + appId + "&phpsessid=" + sessionId;
		// session id and sign are left out of the log
		Log.i("eltator", "parameter.parameter : do=bind_phone_code&uname=" + eltatorId + "&appid=" + appId);
		HttpCallResult result = this.callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
		Log.i("eltator", "result.result : " + result.result);
		CommenHttpResult bindPhoneResult = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
		return bindPhoneResult.getRet() == 1 ? bindPhoneResult.getRet() : bindPhoneResult.getError();
	}

	/**
	 * Old and new passwords both go through encode before joining the form, because either may
	 * hold characters such as & or = that would split the parameter string. It uses the same
	 * 1-or-error return convention.
	 */
	public int changePassword(String eltatorId, String password, String newPassword, String appId, String sessionId) throws Exception {
		long time = System.currentTimeMillis();
		String sign_time = String.format(KEY, appId) + time;
		String sign = MD5.getMD5String(sign_time);
		String params = "sign=" + sign + "&time=" + time + "&do=password&os=android&uname=" + encode(eltatorId) + "&pwd=" + encode(password) + "&newpwd=" + encode(newPassword) + "&appid=" + appId + "&phpsessid=" + sessionId;

		HttpCallResult result = this.callHttpRequestAndResponse(BASE_URL, "utf8", params, HttpUtility.HttpMethod.POST);
		transformsException(result);

		CommenHttpResult commenHttpResult = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
		return commenHttpResult.getRet() == 1 ? commenHttpResult.getRet() : commenHttpResult.getError() ;
	}
	
	/**
	 * Sends only the new password and session id with getpwd_mobile_reset; no code travels with
	 * this call, so any code check happens in a separate getpwd_mobile_check request.
	 */
	public int findPassword(String eltatorId, String newPassword, String appId, String sessionId) throws Exception {
		long time = System.currentTimeMillis();
		String sign_time = String.format(KEY, appId) + time;
		String sign = MD5.getMD5String(sign_time);
		String params = "sign=" + sign + "&time=" + time + "&do=getpwd_mobile_reset&uname=" + encode(eltatorId) + "&newpwd=" + encode(newPassword) + "&appid=" + appId + "&os=android"+"&phpsessid=" + sessionId;

		HttpCallResult result = this.callHttpRequestAndResponse(BASE_URL, "utf8", params, HttpUtility.HttpMethod.POST);
		transformsException(result);

		CommenHttpResult commenHttpResult = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
		return commenHttpResult.getRet() == 1 ? commenHttpResult.getRet() : commenHttpResult.getError();	
	}
	
	/**
	 * Returns the whole decoded result rather than an int, so the caller can read its fields
	 * directly. It is the only getpwd_mobile call that sends no phpsessid.
	 */
	public CommenHttpResult findPasswordCode(String eltatorId, String phone, String appId) throws Exception {
		long time = System.currentTimeMillis();
		String sign_time = String.format(KEY, appId) + time;
		String sign = MD5.getMD5String(sign_time);
		String params = "sign=" + sign + "&time=" + time + "&do=getpwd_mobile_code&uname=" + encode(eltatorId) + "&phone=" + phone + "&appid=" + appId + "&os=android";

		HttpCallResult result = this.callHttpRequestAndResponse(BASE_URL, "utf8", params, HttpUtility.HttpMethod.POST);
		transformsException(result);

		CommenHttpResult commenHttpResult = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
		return commenHttpResult ;	
	}
	
	/**
	 * Sends the user's code with getpwd_mobile_check under the session id. It returns 1 when ret
	 * is 1; otherwise it returns the error field.
	 */
	public int findPasswordCodeCheck(String eltatorId, String code, String appId, String sessionId) throws Exception {
		long time = System.currentTimeMillis();
		String sign_time = String.format(KEY, appId) + time;
		String sign = MD5.getMD5String(sign_time);
		String params = "sign=" + sign + "&time=" + time + "&do=getpwd_mobile_check&uname=" + encode(eltatorId) + "&code=" + code + "&appid=" + appId + "&os=android"+"&phpsessid=" + sessionId;

		HttpCallResult result = this.callHttpRequestAndResponse(BASE_URL, "utf8", params, HttpUtility.HttpMethod.POST);
		transformsException(result);

		CommenHttpResult commenHttpResult = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
		return commenHttpResult.getRet() == 1 ? commenHttpResult.getRet() : commenHttpResult.getError();
	}
	
	/**
	 * Fetches the accounts tied to this device. It returns null rather than an empty list when the
	 * reply is null or too short, so callers must check for null.
	 */
	public List<LoginInfo> getHistoryAccount(String gameId, HashMap<String, String> map, String mtype) throws Exception {
		// The device id is checked before any request is built, because encryptUDID is sent in
		// both request forms below.
		if (StringHelper.isBlank(TwApplicationContext.shareContext().UDID)) {
			throw new IllegalArgumentException("设备id不能为空");
		}
		
		long time = System.currentTimeMillis();
		String sign_time = String.format(KEY, gameId) + time;
		String sign = MD5.getMD5String(sign_time);
		String parameter = null;
		// Game id "17" gets the autogetuuid action, which also carries the attribution fields from
		// map and reg_type=1. Any key absent from map is concatenated as the text null. All other
		// ids send the shorter getuuid request.
		if (gameId.equals("17")) {
			parameter = "sign=" + sign + "&time="+time+"&do=autogetuuid&os=android&agent_id=" + map.get("agent_id")+
					"&placeid="+map.get("placeid")+"&cplaceid="+map.get("cplaceid")+"&adid="+
					map.get("adid")+"&server_id="+map.get("server_id")+
					"&reg_type=1&uuid="+encryptUDID()+"&appid=" + gameId + "&mtype=" + mtype; 
		} else {
			parameter = "sign=" + sign + "&time="+time+"&do=getuuid&os=android&uuid="+encryptUDID()+"&appid=" + gameId + "&mtype=" + mtype;
		}
		HttpCallResult result = this.callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
		transformsException(result);
		
		List<LoginInfo> historyList = null;
		// very short responses carry no account data
		if (result.result != null && result.result.length() >= 10) {
			// For example, a two-character body such as [] fails the length test and leaves
			// historyList null. A longer JSON body is decoded and its data list returned.
			HistoryLoginResult historyLoginResult = (HistoryLoginResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(HistoryLoginResult.class), result.result);
			historyList = historyLoginResult.getData();
		}
		
		return historyList;
	}
	
	/**
	 * The app id comes from the global TwBaseInfo.gAppId rather than a parameter. The request runs
	 * on a new thread, and the outcome arrives on the handler's thread.
	 */
	public void getLoginVerificationCode(final String phoneNumber, final Handler handler){
		String appId = TwBaseInfo.gAppId;
		long time = System.currentTimeMillis();
		String sign_time =  String.format(KEY, appId) + time;
		String sign = MD5.getMD5String(sign_time);
		final String parameter = "sign=" + sign + "&time=" + time + "&do=get_login_phone_code" + "&os=android" + "&phone=" + phoneNumber + "&appid=" + appId;
		Log.i("eltator", "getPhoneVerificationCode() parameter : " + parameter);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The message is obtained inside the worker. It is sent in the finally block, so
				// the handler hears back whether decoding succeeded or failed.
				Message message = handler.obtainMessage();
				HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
				Log.i("eltator", "result.result : " + result.result);
				try {
					CommenHttpResult getVerificationCodeResult = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
					// On success, obj holds the decoded result and what is 10029.
					message.obj = getVerificationCodeResult;
					message.what = 10029;
				} catch(Exception e) {
					((Activity)TwBaseInfo.gContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.toastShow(TwBaseInfo.gContext, "发送验证码失败，请检查网络");
						}
					});
					// On failure, obj stays unset and what is -10000. Before that, a toast is
					// posted through runOnUiThread, which requires TwBaseInfo.gContext to be an
					// Activity for the cast to succeed.
					message.what = -10000;
					e.printStackTrace();
				} finally {
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * Requests a registration code for phoneNumber, sending the encrypted device id with it. The
	 * reply is decoded without passing through transformsException, and its msg is logged.
	 */
	public CommenHttpResult getRegisterVerificationCode (String appId, String phoneNumber) throws Exception {
		long time = System.currentTimeMillis();
		String sign_time =  String.format(KEY, appId) + time;
		String sign = MD5.getMD5String(sign_time);
		
		String parameter = "sign=" + sign + "&time=" + time + "&do=get_reg_phone_code" + "&os=android" + "&phone=" + phoneNumber + "&appid=" + appId +"&uuid=" + encryptUDID();
		HttpCallResult result = this.callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
		CommenHttpResult regPhoneCodeResult = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
		
		Log.i("tanwanregister", regPhoneCodeResult.getMsg());
		
		return regPhoneCodeResult;
	}
	
	/**
	 * Unlike the bind and password methods, this one returns ret as it stands and never
	 * substitutes the error field.
	 */
	public int logout(String appId) throws Exception {
		long time = System.currentTimeMillis();
		String sign_time = String.format(KEY, appId) + time;
		String sign = MD5.getMD5String(sign_time);
		String parameter = "sign=" + sign + "&time=" + time + "&do=unlogin" + "&&appid=" + appId + "&os=" + "android";
		HttpCallResult result = this.callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
		transformsException(result);
		CommenHttpResult commenHttpResult = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
		return commenHttpResult.getRet();
	}
	
	/**
	 * The sign and time are computed on the calling thread before the worker starts. Because both
	 * are captured as finals, the time sent in the form is the same time that was hashed.
	 */
	public void phoneLogin(final String code, final String sessionid, final String agentid, final String siteid, final Handler handler) {
		final String appid = TwBaseInfo.gAppId;
		final long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(KEY, appid) + time);
		
		// The message is obtained on the calling thread and filled in by the worker; the finally
		// block sends it on both the success path (what 10030 with a LoginReturn) and the failure
		// path (what -10000).
		final Message message = handler.obtainMessage();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// TwLoginControl is initialised on the worker before the request is sent.
					TwLoginControl.getInstance().init(TwBaseInfo.gContext);
					String params = "sign=" + sign + "&time=" + time + "&do=check_login_phone_code" + "&code=" + code + "&appid=" + appid
							+"&phpsessid=" + sessionid + "&agent_id=" + agentid + "&placeid=" + siteid + "&uuid=" + encryptUDID();
					// code and session id are left out of the log
					Log.i("eltator", "phoneloginparams : do=check_login_phone_code&appid=" + appid + "&agent_id=" + agentid + "&placeid=" + siteid);
					HttpCallResult httpCallResult = callHttpRequestAndResponse(BASE_URL, "utf8", params, HttpUtility.HttpMethod.POST);
					Log.i("eltator", "result.result : " + httpCallResult.result);
					transformsException(httpCallResult);
					
					LoginReturn loginReturn = (LoginReturn) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(LoginReturn.class), httpCallResult.result);
					message.obj = loginReturn;
					message.what = 10030;
				} catch (Exception e) {
					e.printStackTrace();
					message.what = -10000;
				} finally {
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * The app id is read from map and used for both the sign and the appid field. Every map value
	 * is concatenated as it stands, so a missing key becomes the text null in the form.
	 */
	public RegisterModel register(String eltatorId, String password, HashMap<String, String> map) throws Exception {
		
		long time = System.currentTimeMillis();
		String appid = map.get("appid");
		String sign_time = String.format(KEY, appid) + time;
		String sign = MD5.getMD5String(sign_time);
		String parameter = "sign=" + sign + "&time=" + time + "&do=reg" + "&uname=" + encode(eltatorId) + "&" +
				"pwd=" + encode(password) + "&agent_id=" + map.get("agent_id") + "&placeid=" + map.get("placeid") +
				"&cplaceid=" + map.get("cplaceid") +"&adid=" + map.get("adid") + "&appid=" + map.get("appid") +
				"&server_id=" + map.get("server_id") +"&uuid=" + encryptUDID() + "&reg_type=1";
		
		HttpCallResult result = this.callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
		Log.i("eltator", "result.result : " + result.result);
		transformsException(result);
		RegisterModel registerData = (RegisterModel) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RegisterModel.class), result.result);
		return registerData;
	}
	
	/**
	 * Sends the encoded password, the received code and the session id with reg_phone, then
	 * decodes the reply into a RegisterModel.
	 */
	public RegisterModel registerByPhone(String appId, String sessionId, String password, String verification) throws Exception {
		long time = System.currentTimeMillis();
		String sign_time =  String.format(KEY, appId) + time;
		String sign = MD5.getMD5String(sign_time);
		
		String parameter = "sign=" + sign + "&time=" + time + "&do=reg_phone" + "&os=android" + "&uuid=" + encryptUDID() + 
				"&pwd=" + encode(password) + "&code=" + verification + "&phpsessid=" + sessionId + "&appid=" + appId;
		
		// password, code and session id are left out of the log
		Log.i("tanwanregister", "parameter = do=reg_phone&appid=" + appId);
		
		HttpCallResult result = this.callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
		transformsException(result);
		RegisterModel registerData = (RegisterModel) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RegisterModel.class), result.result);
		return registerData;
	}
	
	/**
	 * Sends msg with the reg_msg action. It reports what 10028 with a LoginReturn on success and
	 * -10000 on any exception.
	 */
	public void sendMsgToLogin(final String msg, final String agentid, final String siteid, final Handler handler) {
		final long time = System.currentTimeMillis();
		final String appid = TwBaseInfo.gAppId;
		final String sign = MD5.getMD5String(String.format(KEY, appid) + time);
		
		final Message message = handler.obtainMessage();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					TwLoginControl.getInstance().init(TwBaseInfo.gContext);
					String params = "sign=" + sign + "&time=" + time + "&do=reg_msg" + "&os=android" + "&appid=" + appid + "&msg=" + msg +
							"&agent_id=" + agentid + "&placeid=" + siteid + "&uuid=" + encryptUDID();
					
					Log.i("eltator", "sendMsgToRegister() parameter : " + params);
					
					HttpCallResult httpCallResult = callHttpRequestAndResponse(BASE_URL, "utf8", params, HttpUtility.HttpMethod.POST);
					
					Log.i("eltator", "sendMsgToRegister() result.result : " + httpCallResult.result);
					
					LoginReturn loginReturn = (LoginReturn) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(LoginReturn.class), httpCallResult.result);
					transformsException(httpCallResult);
					message.obj = loginReturn;
					message.what = 10028;
				} catch (Exception e) {
					e.printStackTrace();
					message.what = -10000;
				}
				// This send sits after the try/catch rather than in a finally block, yet both
				// paths still reach it, because the catch block does not rethrow.
				handler.sendMessage(message);
			}
		}).start();
		
	}
	
	/**
	 * Records a login for eltatorId on serverId. The reply is decoded without transformsException,
	 * and the method returns 1 when ret is 1 or the error field otherwise.
	 */
	public int uploadGameInfo(String eltatorId, String appId, String serverId) throws Exception {
		long time = System.currentTimeMillis();
		String sign_time = String.format(KEY, appId) + time;
		String sign = MD5.getMD5String(sign_time);
		String parameter = "sign=" + sign + "&time=" + time + "&do=loginlog&uname=" + encode(eltatorId) + "&appid=" + appId + "&server_id=" + serverId + "&os=android";
		
		HttpCallResult result = this.callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
		CommenHttpResult uploadGameInfoResult = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);		
		
		return uploadGameInfoResult.getRet() == 1 ? uploadGameInfoResult.getRet() : uploadGameInfoResult.getError();
	}
}
