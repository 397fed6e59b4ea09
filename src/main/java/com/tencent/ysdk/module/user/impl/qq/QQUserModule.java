/*
 * Runs QQ login for the SDK: public calls post messages to two handlers created in init (login
 * looper 0, auth looper 1), so init must run before login, loginWithLocalRecord, loginWithLaunch
 * or requestUserInfo. Tokens come from the QQ login UI (LoginListener), the cached record
 * (loginRet, filled from QQLoginDb) or a wakeup intent (launchRet, filled by handleIntent). Each
 * token set is checked through a server LoginRequest whose LoginResponseCallback may detour
 * through real-name registration (RealNameCallback). On success the record is saved, pushed into
 * the Tencent SDK and sent to the UserListener. Every outcome, success or failure, is also sent to
 * StatReporter.
 */
package com.tencent.ysdk.module.user.impl.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.framework.request.ResponseHandler;
import com.tencent.ysdk.framework.verification.VerificationChecker;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.libware.util.BundleUtil;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.realName.RealNameApi;
import com.tencent.ysdk.module.realName.RegisterRealNameListener;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.UserInfo;
import com.tencent.ysdk.module.user.impl.UserModuleApi;
import com.tencent.ysdk.module.user.impl.qq.db.QQLoginDb;
import com.tencent.ysdk.module.user.impl.qq.request.LoginRequest;
import com.tencent.ysdk.module.user.impl.qq.request.LoginResponse;
import com.tencent.ysdk.module.user.impl.qq.request.UserInfoRequest;
import com.tencent.ysdk.module.user.impl.qq.request.UserInfoResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QQUserModule extends BaseModule implements UserModuleApi {

	public static final String LOG_TAG = "YSDK_USER_QQ";

	/**
	 * Stays null when init finds no QQ app id; loginWithQQ then fails at once with flag 1005, and
	 * setAuthToken and logout skip the SDK.
	 */
	private Tencent tencentSdk;
	private Context context;

	/**
	 * Runs only the interactive QQ login (what 1); local, auto and launch logins and user info
	 * queries go through authHandler instead.
	 */
	private Handler loginHandler;
	private Handler authHandler;

	private UserListener userListener;

	/**
	 * In-memory copy of the last saved login; getLoginRet loads it lazily from QQLoginDb, and
	 * logout clears it.
	 */
	private QQLoginRecord loginRet;
	/**
	 * Built by parseWakeupIntent from the wakeup intent's extras and used only by
	 * loginWithLaunchRecord and getLaunchRet.
	 */
	private QQLoginRecord launchRet;

	public QQUserModule() {
		this.tencentSdk = null;
		this.context = null;
		this.loginHandler = null;
		this.authHandler = null;
		this.userListener = null;
		this.loginRet = null;
		this.launchRet = null;

		name = "user_qq";
	}

	/**
	 * Tickets used by UserInfoCallback and queryUserInfo: 0 server success, 1 served from local
	 * cache, 2 cache miss after a network-type error, 3 no valid login, 4 other failures. Ticket 0
	 * goes through StatReporter.report with an extra trailing argument; every other ticket goes
	 * through reportEvent.
	 */
	private void reportUserInfo(int ticket, int flag, String msg, String openId, Map params, long lTimestamp) {
		if (params == null) {
			params = new HashMap();
		}
		params.put("ticket", "" + ticket);
		switch (ticket) {
		case 0:
			StatReporter.report("YSDK_User_UserInfo_QQ", flag, msg, 1, openId, params, lTimestamp, true, 100);
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		default:
			StatReporter.reportEvent("YSDK_User_UserInfo_QQ", flag, msg, 1, openId, params, lTimestamp, true);
		}
	}

	/**
	 * The ticket is the caller's loginType, so 0 is the QQ UI login, 1 local, 2 timer (auto) and 3
	 * launcher; any other value is reported under the first-login key. The "isFirst" put below
	 * replaces any value the caller already placed in params.
	 */
	private void reportLogin(int ticket, QQLoginRecord record, Map params, long lTimestamp) {
		Logger.debug("reportQQLogin");
		String reportKey = "";
		switch (ticket) {
		case 0:
			reportKey = "YSDK_User_Login_FirstLogin_QQ";
			break;
		case 1:
			reportKey = "YSDK_User_Login_LocalLogin_QQ";
			break;
		case 2:
			reportKey = "YSDK_User_Login_TimerLogin_QQ";
			break;
		case 3:
			reportKey = "YSDK_User_Login_LauncherLogin_QQ";
			break;
		default:
			reportKey = "YSDK_User_Login_FirstLogin_QQ";
			break;
		}

		if (params == null) {
			params = new HashMap();
		}
		try {
			params.put("ticket", "" + ticket);
			params.put("isFirst", String.valueOf(record.getUserType()));
			params.put("channel", SdkCore.getInstance().getChannel());
			params.put("regChannel", record.getRegChannel());
			params.put("offerid", SdkCore.getInstance().getOfferId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		StatReporter.report(reportKey, record.flag, record.msg, 1, record.open_id, params, lTimestamp, true);
	}

	private void notifyRelation(UserRelationRet relation) {
		if ((this.userListener == null) || (relation == null)) {
			return;
		}
		this.userListener.OnRelationNotify(relation);
	}

	private void saveLoginRet(QQLoginRecord record) {
		Logger.debug("YSDK_USER_QQ", "save QQUserLoginRet To DB");
		this.loginRet = record;
		QQLoginDb.save(record);
	}

	/**
	 * Maps the ticket onto the record's login type: 0 and 3 both become 0, 1 stays 1, 2 stays 2,
	 * and any other value leaves the type unchanged. A null record becomes a failure with flag
	 * 1002, so the listener always receives a result if one is set.
	 */
	private void notifyLogin(QQLoginRecord ret, int ticket) {
		if (ret == null) {
			ret = new QQLoginRecord();
			ret.ret = 1;
			ret.flag = 1002;
			ret.msg = "notify game login ret is null";
		}

		switch (ticket) {
		case 0:
		case 3:
			ret.setLoginType(0);
			break;
		case 1:
			ret.setLoginType(1);
			break;
		case 2:
			ret.setLoginType(2);
		}
		if ((this.userListener == null) || (ret == null)) {
			return;
		}
		UserLoginRet userLoginRet = toUserLoginRet(ret);
		this.userListener.OnLoginNotify(userLoginRet);
	}

	/**
	 * Takes an absolute expiry in epoch seconds, while the Tencent SDK takes the seconds left as a
	 * string. For example, an expiry of now + 7200 is passed as "7200". loginWithQQ passes 0,
	 * which gives a negative remaining time along with empty credentials.
	 */
	private void setAuthToken(String openId, String accessToken, long expiration) {
		if (openId == null) {
			openId = "";
		}
		if (accessToken == null) {
			accessToken = "";
		}
		if (this.tencentSdk != null) {
			this.tencentSdk.setOpenId(openId);

			expiration -= System.currentTimeMillis() / 1000L;
			this.tencentSdk.setAccessToken(accessToken, expiration + "");
		}
	}

	/**
	 * Converts the record to the public result with platform 1 and two tokens: type 1 for the
	 * access token and type 2 for the pay token, each with its absolute expiry in seconds.
	 */
	private UserLoginRet toUserLoginRet(QQLoginRecord record) {
		Logger.debug("YSDK_USER_QQ", "QQUserLoginRet2UserLoginRet");
		UserLoginRet userRsp = new UserLoginRet(record);
		userRsp.platform = 1;
		if (record != null) {
			UserToken at = new UserToken();
			at.type = 1;
			at.value = record.accessToken;
			at.expiration = record.accessTokenExpire;
			userRsp.token.add(at);
			UserToken pt = new UserToken();
			pt.type = 2;
			pt.value = record.payToken;
			pt.expiration = record.payTokenExpire;
			userRsp.token.add(pt);
		}
		return userRsp;
	}

	/**
	 * Falls back to "current_uin" when "openid" is absent. The wakeup result returned to the
	 * caller only carries the open id and extras; the token record is kept in launchRet for a
	 * later loginWithLaunch.
	 */
	private WakeupRet parseWakeupIntent(Intent intent) {
		Bundle bundle = intent.getExtras();

		String openid = bundle.getString("openid");
		if (StringUtil.isEmpty(openid)) {
			openid = bundle.getString("current_uin");
		}
		WakeupRet wakeup = new WakeupRet();
		wakeup.platform = 1;
		wakeup.open_id = openid;
		wakeup.ext_info = BundleUtil.toExtInfo(bundle);
		QQLoginRecord userRet = new QQLoginRecord();
		userRet.platform = 1;
		userRet.open_id = openid;

		String accessToken = bundle.getString("atoken");
		String payToken = bundle.getString("ptoken");

		// Only this branch sets ret to 0, and loginWithLaunchRecord requires that, so both the
		// access token and the pay token must be present for a launch login.
		if ((!StringUtil.isEmpty(accessToken)) && (!StringUtil.isEmpty(payToken))) {
			userRet.flag = 103002;
			long second = System.currentTimeMillis() / 1000L;
			userRet.accessToken = accessToken;
			// No expiry comes with the intent, so fixed lifetimes are assumed: 7776000 s (90 days)
			// for the access token and, below, 518400 s (6 days) for the pay token.
			userRet.accessTokenExpire = (second + 7776000L);

			userRet.payToken = payToken;
			userRet.payTokenExpire = (second + 518400L);

			userRet.ret = 0;
			userRet.flag = 0;
		}
		String pfKey = bundle.getString("pfKey");
		if (!StringUtil.isEmpty(pfKey)) {
			userRet.pf_key = pfKey;
		}
		this.launchRet = userRet;
		return wakeup;
	}

	/**
	 * Runs on the auth looper. The server query is sent only if the cached login passes
	 * getLoginRet's expiry check; otherwise flag 3100 is returned without contacting the server.
	 */
	private void queryUserInfo(UserRelationListener listener) {
		Logger.debug("queryUserInfoAsync");
		QQLoginRecord record = getLoginRet();
		// getLoginRet is called again just below, which re-runs the expiry check on the same
		// cached object.
		if ((record != null) && (record.ret == 0)) {
			QQLoginRecord current = getLoginRet();
			RelationQuery query = new RelationQuery();
			query.timestamp = System.currentTimeMillis();
			query.openId = current.open_id;
			query.listener = listener;
			UserInfoCallback callback = new UserInfoCallback(query);
			UserInfoRequest request = new UserInfoRequest(current.open_id, current.accessToken, callback);
			RequestManager.getInstance().submit(request);
		} else {
			UserRelationRet userRelation = new UserRelationRet();
			userRelation.info_type = 1;
			userRelation.platform = 1;
			userRelation.ret = 1;
			userRelation.flag = 3100;
			// A listener given by the caller takes precedence; without one, the module-wide
			// UserListener receives the result.
			if (listener != null) {
				Logger.debug("notify relation to :" + listener.toString());
				listener.OnRelationNotify(userRelation);
			} else {
				notifyRelation(userRelation);
			}
			reportUserInfo(3, userRelation.flag, userRelation.msg, record.open_id, null, System.currentTimeMillis());
		}
	}

	/**
	 * Sends the launch tokens to the server as loginType 3; real-name registration may then be
	 * requested, as for a first login.
	 */
	private void requestLaunchLogin(QQLoginRecord record) {
		LoginParams params = new LoginParams();
		params.loginRet = record;
		params.timestamp = System.currentTimeMillis();
		params.loginType = 3;
		LoginResponseCallback callback = new LoginResponseCallback(params);
		LoginRequest request = new LoginRequest(params.loginType, record, callback);
		RequestManager.getInstance().submit(request);
	}

	private QQLoginRecord readLoginRetFromDb() {
		Logger.debug("YSDK_USER_QQ", "read Last QQUserLoginRet Form DB");
		return QQLoginDb.loadLast();
	}

	/**
	 * Mutates ret and flag on the cached record each time it is called, so results always reflect
	 * the current time and not the time the record was saved.
	 */
	private QQLoginRecord getLoginRet() {
		Logger.debug("YSDK_USER_QQ", "getQQUserLoginRet");
		if (this.loginRet == null) {
			this.loginRet = readLoginRetFromDb();
		}
		// tokens that are close to expiry count as invalid
		long second = System.currentTimeMillis() / 1000L;
		// Access tokens within 86400 s (one day) of expiry fail with flag 101001, and pay tokens
		// within 43200 s (12 hours) fail with flag 101002. For example, an access expiry of now +
		// 50000 gives flag 101001 even if the pay token is fresh.
		if (second > this.loginRet.accessTokenExpire - 86400L) {
			this.loginRet.ret = 1;
			this.loginRet.flag = 101001;
		} else if (second > this.loginRet.payTokenExpire - 43200L) {
			this.loginRet.ret = 1;
			this.loginRet.flag = 101002;
		} else {
			this.loginRet.ret = 0;
			this.loginRet.flag = 0;
		}
		Logger.debug("YSDK_USER_QQ", "getQQUserLoginRet：" + this.loginRet.flag);
		return this.loginRet;
	}

	/**
	 * Clears the SDK's stored credentials before opening the QQ authorization UI with scope "all".
	 * The result reaches LoginListener through this call or through onActivityResult.
	 */
	private void loginWithQQ() {
		VerificationChecker.checkQQLogin();
		if (this.tencentSdk != null) {
			setAuthToken("", "", 0L);
			Activity activity = SdkCore.getInstance().getActivity();
			Logger.info("YSDK_USER_QQ", activity.toString());
			LoginParams userParams = new LoginParams();
			userParams.timestamp = System.currentTimeMillis();
			userParams.loginType = 0;
			this.tencentSdk.login(activity, "all", new LoginListener(userParams));
		} else {
			QQLoginRecord userRet = new QQLoginRecord();
			userRet.platform = 1;
			userRet.ret = 1;
			userRet.flag = 1005;
			userRet.msg = "qq sdk init failed";
			notifyLogin(userRet, 0);
			reportLogin(0, userRet, null, System.currentTimeMillis());
		}
	}

	/**
	 * Same as localLogin except the loginType is 2 (timer), which changes the report key and lets
	 * LoginResponseCallback drop network-type failures without notifying.
	 */
	private void autoLogin() {
		Logger.debug("autoLoginAsync");
		QQLoginRecord record = getLoginRet();
		if ((record != null) && (record.ret == 0)) {
			LoginParams userParams = new LoginParams();
			userParams.loginRet = record;
			userParams.timestamp = System.currentTimeMillis();
			userParams.loginType = 2;
			LoginResponseCallback callback = new LoginResponseCallback(userParams);
			LoginRequest request = new LoginRequest(userParams.loginType, record, callback);
			RequestManager.getInstance().submit(request);
		} else {
			QQLoginRecord userRet = new QQLoginRecord();
			userRet.platform = 1;
			userRet.ret = 1;
			userRet.flag = 3100;
			userRet.msg = "qq local token invalid";
			notifyLogin(userRet, 2);
			reportLogin(2, userRet, null, System.currentTimeMillis());
		}
	}

	/**
	 * Revalidates the cached, unexpired record with the server as loginType 1 instead of trusting
	 * it locally.
	 */
	private void localLogin() {
		Logger.debug("localLoginAsync");
		QQLoginRecord record = getLoginRet();
		if ((record != null) && (record.ret == 0)) {
			LoginParams userParams = new LoginParams();
			userParams.loginRet = record;
			userParams.timestamp = System.currentTimeMillis();
			userParams.loginType = 1;
			LoginResponseCallback callback = new LoginResponseCallback(userParams);
			LoginRequest request = new LoginRequest(userParams.loginType, record, callback);
			RequestManager.getInstance().submit(request);
		} else {
			QQLoginRecord userRet = new QQLoginRecord();
			userRet.platform = 1;
			userRet.ret = 1;
			userRet.flag = 3100;
			userRet.msg = "qq local token invalid";
			notifyLogin(userRet, 1);
			reportLogin(1, userRet, null, System.currentTimeMillis());
		}
	}

	/**
	 * Uses only the tokens captured by handleIntent; it does not fall back to the cached login
	 * record.
	 */
	private void loginWithLaunchRecord() {
		QQLoginRecord record = this.launchRet;
		if ((record != null) && (record.ret == 0)) {
			if (record.platform == 1) {
				requestLaunchLogin(record);
			}
		} else {
			QQLoginRecord userRet = new QQLoginRecord();
			userRet.platform = 1;
			userRet.ret = 1;
			userRet.flag = 3100;
			userRet.msg = "qq launch token invalid";
			notifyLogin(userRet, 3);
			reportLogin(3, userRet, null, System.currentTimeMillis());
		}
	}

	@Override
	public WakeupRet handleIntent(Intent intent) {
		Logger.debug("YSDK_DOCTOR", "QQ handleIntent");
		if (intent == null) {
			return null;
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return null;
		}
		String platform = bundle.getString("platformId");
		if (StringUtil.isEmpty(platform)) {
			platform = bundle.getString("platform");
		}
		if ("qq_m".equals(platform)) {
			return parseWakeupIntent(intent);
		}
		if (!StringUtil.isEmpty(bundle.getString("current_uin"))) {
			return parseWakeupIntent(intent);
		}
		return null;
	}

	@Override
	public void init() {
		Logger.debug("YSDK_USER_QQ", "QQUserModule init start");
		this.context = SdkCore.getInstance().getContext();

		String appid = SdkCore.getInstance().getQQAppId();
		if (!StringUtil.isEmpty(appid)) {
			VerificationChecker.checkQQInit();
			this.tencentSdk = Tencent.createInstance(appid, this.context);
		} else {
			Logger.error("appid or appkey may be null");
		}

		Logger.debug("YSDK_USER_QQ", "OpenSDK: " + "3.1.0.lite");
		Logger.debug("YSDK_USER_QQ", "QQClient: " + SdkCore.getInstance().getClientVersion(ePlatform.QQ));

		Looper loginLooper = SdkCore.getInstance().getLooper(0);
		this.loginHandler = new LoginHandler(loginLooper);

		Looper authLooper = SdkCore.getInstance().getLooper(1);
		this.authHandler = new AuthHandler(authLooper);

		// getLoginRet also applies the expiry check, so a record that has expired or is about to
		// expire is still pushed into the SDK here, with its ret set to 1.
		this.loginRet = getLoginRet();
		if (this.loginRet != null) {
			setAuthToken(this.loginRet.open_id, this.loginRet.accessToken, this.loginRet.accessTokenExpire);
		}
		Logger.debug("YSDK_USER_QQ", "QQUserModule init end");
	}

	@Override
	protected void onRelease() {
		QQUserRelease.release();
	}

	@Override
	public void setUserListener(UserListener userListener) {
		Logger.debug("YSDK_DOCTOR", "QQ OK-setUserListener");
		this.userListener = userListener;
	}

	@Override
	public void login() {
		Logger.debug("YSDK_DOCTOR", "QQ OK-login");

		Message loginMsg = new Message();
		loginMsg.what = 1;
		this.loginHandler.sendMessage(loginMsg);
	}

	@Override
	public void loginWithLocalRecord(boolean isAuto) {
		Logger.debug("YSDK_DOCTOR", "QQ OK-loginWithLocalRecord");

		Message loginMsg = new Message();
		loginMsg.what = 2;
		loginMsg.obj = Boolean.valueOf(isAuto);
		this.authHandler.sendMessage(loginMsg);
	}

	@Override
	public void loginWithLaunch() {
		Logger.debug("YSDK_DOCTOR", "QQ OK-loginWithLaunchRecord");

		Message loginMsg = new Message();
		loginMsg.what = 3;
		this.authHandler.sendMessage(loginMsg);
	}

	@Override
	public void logout() {
		Logger.debug("YSDK_DOCTOR", "QQ OK-logout");

		this.loginRet = null;
		this.launchRet = null;
		QQLoginDb.clear();

		if ((this.tencentSdk != null) && (this.tencentSdk.isSessionValid())) {
			this.tencentSdk.logout(this.context);
		}
	}

	@Override
	public void requestUserInfo(UserRelationListener listener) {
		Logger.debug("YSDK_USER_QQ", "QQ OK-queryUserInfo");

		Message loginMsg = this.authHandler.obtainMessage(4);
		loginMsg.obj = listener;
		this.authHandler.sendMessage(loginMsg);
	}

	@Override
	public UserLoginRet getLoginRecord() {
		Logger.debug("YSDK_USER_QQ", "QQ OK-getLoginRecord");
		return toUserLoginRet(getLoginRet());
	}

	@Override
	public UserLoginRet getLaunchRet() {
		return this.launchRet;
	}

	@Override
	public Object getSdkInstance() {
		return this.tencentSdk;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug("YSDK_USER_QQ", "onActivityResult requestCode:" + requestCode);
		Logger.debug("YSDK_USER_QQ", "onActivityResult resultCode:" + resultCode);

		if ((11101 == requestCode) || (10102 == requestCode)) {
			LoginParams userParams = new LoginParams();
			userParams.timestamp = System.currentTimeMillis();
			userParams.loginType = 0;
			Tencent.onActivityResultData(requestCode, resultCode, data, new LoginListener(userParams));
			return true;
		}
		return false;
	}

	/**
	 * Holds the RelationQuery so the response can be reported with the query's start time and open
	 * id, and routed to the right listener.
	 */
	private class UserInfoCallback implements ResponseHandler {
		private RelationQuery relationData;

		public UserInfoCallback(RelationQuery relationData) {
			this.relationData = relationData;
		}

		@Override
		public void onResponse(Object response) {
			onUserInfoResponse((com.tencent.ysdk.module.user.impl.qq.request.UserInfoResponse) response);
		}

		public void onUserInfoResponse(UserInfoResponse response) {
			UserRelationRet userRelation = new UserRelationRet();
			userRelation.info_type = 1;
			userRelation.platform = 1;

			// Network, timeout, HTTP and -65 errors fall back to the user info cached in QQLoginDb
			// for the open id. Other errors, and a success with no user info, are reported as
			// failures.
			if (response.ret == 0) {
				if (response.userInfo != null) {
					userRelation.ret = 0;
					userRelation.flag = 0;
					userRelation.msg = "qq query user info succ!";
					userRelation.persons.add(response.userInfo);
					QQUserModule.this.reportUserInfo(0, userRelation.flag, userRelation.msg, this.relationData.openId, null, this.relationData.timestamp);
				} else {
					userRelation.ret = 1;
					userRelation.flag = 3201;
					userRelation.msg = response.toString();
					QQUserModule.this.reportUserInfo(4, userRelation.flag, userRelation.msg, this.relationData.openId, null, this.relationData.timestamp);
				}
			} else if ((RequestManager.ERROR_NETWORK == response.flag) || (RequestManager.ERROR_TIMEOUT == response.flag) || (RequestManager.ERROR_HTTP == response.flag) || (-65 == response.flag)) {
				UserInfo local = QQLoginDb.getUserInfo(this.relationData.openId);
				if ((local != null) && (!StringUtil.isEmpty(local.openId))) {
					userRelation.ret = 0;
					userRelation.flag = 0;
					userRelation.msg = "qq query user info succ from local cache!";
					userRelation.persons.add(local);
					QQUserModule.this.reportUserInfo(1, userRelation.flag, userRelation.msg, this.relationData.openId, null, this.relationData.timestamp);
				} else {
					userRelation.ret = 1;
					userRelation.flag = 100105;
					userRelation.msg = ("qq query user info from local cache failed!" + response.toString());
					QQUserModule.this.reportUserInfo(2, userRelation.flag, userRelation.msg, this.relationData.openId, null, this.relationData.timestamp);
				}
			} else {
				userRelation.ret = 1;
				userRelation.flag = 100105;
				userRelation.msg = response.toString();
				QQUserModule.this.reportUserInfo(4, userRelation.flag, userRelation.msg, this.relationData.openId, null, this.relationData.timestamp);
			}
			if (this.relationData.listener != null) {
				Logger.debug("notify relation to :" + this.relationData.listener.toString());
				this.relationData.listener.OnRelationNotify(userRelation);
			} else {
				QQUserModule.this.notifyRelation(userRelation);
			}
		}
	}

	/**
	 * Carries the start time, open id and optional listener from queryUserInfo to
	 * UserInfoCallback.
	 */
	private class RelationQuery {
		public long timestamp;
		public String openId;
		public UserRelationListener listener;

		private RelationQuery() {
			this.timestamp = 0L;
			this.openId = "";
			this.listener = null;
		}
	}

	/**
	 * Shared by LoginListener, LoginResponseCallback and RealNameCallback for one login attempt.
	 * loginRet is filled before the server request, and loginType selects the report key and the
	 * notify type.
	 */
	protected class LoginParams {
		public QQLoginRecord loginRet;
		public long timestamp;
		public int loginType;

		protected LoginParams() {
		}
	}

	/**
	 * Completes a login that LoginResponseCallback deferred because the server answered flag 1200
	 * for a first or launch login.
	 */
	private class RealNameCallback implements RegisterRealNameListener {
		private QQUserModule.LoginResponseCallback loginCallbackParams;

		public RealNameCallback(QQUserModule.LoginResponseCallback callbacks) {
			this.loginCallbackParams = null;

			this.loginCallbackParams = callbacks;
		}

		@Override
		public void onRegisterRealNameNotify(BaseRet msg) {
			Logger.debug("YSDK_USER_QQ", "OnRegisterRealNameNotify:" + msg.toString());

			// Registration success turns the deferred record into a valid login and runs the same
			// save, token, report and notify steps as a normal success. Failure reports flag 3101
			// and saves nothing.
			if (msg.ret == 0) {
				this.loginCallbackParams.callbackParams.loginRet.ret = 0;
				this.loginCallbackParams.callbackParams.loginRet.flag = 0;
				this.loginCallbackParams.callbackParams.loginRet.msg += "OnRegisterRealNameNotify";
				QQUserModule.this.saveLoginRet(this.loginCallbackParams.callbackParams.loginRet);
				QQUserModule.this.setAuthToken(this.loginCallbackParams.callbackParams.loginRet.open_id, this.loginCallbackParams.callbackParams.loginRet.accessToken, this.loginCallbackParams.callbackParams.loginRet.accessTokenExpire);
				QQUserModule.this.reportLogin(this.loginCallbackParams.callbackParams.loginType, this.loginCallbackParams.callbackParams.loginRet, null, this.loginCallbackParams.callbackParams.timestamp);
				QQUserModule.this.notifyLogin(this.loginCallbackParams.callbackParams.loginRet, this.loginCallbackParams.callbackParams.loginType);
			} else {
				QQLoginRecord userRet = new QQLoginRecord();
				userRet.ret = 1;
				userRet.flag = 3101;
				userRet.msg = ("RegisterRealName failed," + msg.msg);
				userRet.open_id = this.loginCallbackParams.callbackParams.loginRet.open_id;
				QQUserModule.this.reportLogin(this.loginCallbackParams.callbackParams.loginType, userRet, null, this.loginCallbackParams.callbackParams.timestamp);
				QQUserModule.this.notifyLogin(userRet, this.loginCallbackParams.callbackParams.loginType);
			}
		}
	}

	private class LoginHandler extends Handler {
		public LoginHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				QQUserModule.this.loginWithQQ();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * what 2 selects local or auto login from the Boolean in obj, what 3 runs the launch login,
	 * and what 4 runs the user info query. Any other value is ignored.
	 */
	private class AuthHandler extends Handler {
		public AuthHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if ((msg.obj != null) && ((msg.obj instanceof Boolean)) && (((Boolean) msg.obj).booleanValue())) {
					Logger.info("YSDK_USER_QQ", "localLoginAsync is auto!!!");
					QQUserModule.this.autoLogin();
				} else {
					Logger.info("YSDK_USER_QQ", "localLoginAsync is not auto!!!");
					QQUserModule.this.localLogin();
				}
				break;
			case 3:
				QQUserModule.this.loginWithLaunchRecord();
				break;
			case 4:
				if ((msg.obj != null) && ((msg.obj instanceof UserRelationListener))) {
					QQUserModule.this.queryUserInfo((UserRelationListener) msg.obj);
				} else {
					Logger.info("YSDK_USER_QQ", "queryUserInfoAsync listener is null");
					QQUserModule.this.queryUserInfo(null);
				}
				break;
			default:
				break;
			}
		}
	}

	private class LoginResponseCallback implements ResponseHandler {
		private QQUserModule.LoginParams callbackParams;

		public LoginResponseCallback(QQUserModule.LoginParams loginParams) {
			this.callbackParams = loginParams;
		}

		@Override
		public void onResponse(Object response) {
			onLoginResponse((com.tencent.ysdk.module.user.impl.qq.request.LoginResponse) response);
		}

		/**
		 * The update from the response is applied to the shared record before it is saved, so what
		 * is stored includes the server's fields.
		 */
		public void onLoginResponse(LoginResponse response) {
			if (response.ret == 0) {
				this.callbackParams.loginRet.update(response);
				HashMap params = new HashMap();
				params.put("isFirst", String.valueOf(response.isFirst));
				QQUserModule.this.reportLogin(this.callbackParams.loginType, this.callbackParams.loginRet, params, this.callbackParams.timestamp);

				QQUserModule.this.setAuthToken(this.callbackParams.loginRet.open_id, this.callbackParams.loginRet.accessToken, this.callbackParams.loginRet.accessTokenExpire);
				QQUserModule.this.saveLoginRet(this.callbackParams.loginRet);
				QQUserModule.this.notifyLogin(this.callbackParams.loginRet, this.callbackParams.loginType);
			} else if (1200 == response.flag) {
				this.callbackParams.loginRet.update(response);
				if ((this.callbackParams.loginType == 0) || (3 == this.callbackParams.loginType)) {
					QQUserModule.RealNameCallback realNameCallback = new QQUserModule.RealNameCallback(this);
					Logger.debug("YSDK_USER_QQ", "showRegisterPage");
					RealNameApi.getInstance().showRegisterPage(ePlatform.QQ, this.callbackParams.loginRet.open_id, this.callbackParams.loginRet.accessToken, this.callbackParams.loginRet.nick_name, realNameCallback);
				} else {
					Logger.debug("YSDK_USER_QQ", "need register real name but not first login:" + this.callbackParams.loginType);
					QQUserModule.this.setAuthToken(this.callbackParams.loginRet.open_id, this.callbackParams.loginRet.accessToken, this.callbackParams.loginRet.accessTokenExpire);
					QQUserModule.this.saveLoginRet(this.callbackParams.loginRet);
					QQUserModule.this.notifyLogin(this.callbackParams.loginRet, this.callbackParams.loginType);
					HashMap params = new HashMap();
					params.put("isFirst", String.valueOf(response.isFirst));
					QQUserModule.this.reportLogin(this.callbackParams.loginType, this.callbackParams.loginRet, params, this.callbackParams.timestamp);
				}
			} else if ((this.callbackParams.loginType != 2) || ((RequestManager.ERROR_NETWORK != response.flag) && (RequestManager.ERROR_TIMEOUT != response.flag) && (RequestManager.ERROR_HTTP != response.flag) && (-65 != response.flag))) {
				QQLoginRecord userRet = new QQLoginRecord();
				userRet.ret = 1;
				userRet.flag = 100105;
				userRet.msg = response.msg;
				userRet.open_id = this.callbackParams.loginRet.open_id;
				QQUserModule.this.notifyLogin(userRet, this.callbackParams.loginType);
				QQUserModule.this.reportLogin(this.callbackParams.loginType, userRet, null, this.callbackParams.timestamp);
			}
		}
	}

	/**
	 * Turns the QQ SDK's authorization callback into a QQLoginRecord. Only a non-empty access
	 * token leads to a server LoginRequest; every other outcome notifies the listener and reports
	 * directly.
	 */
	private class LoginListener implements IUiListener {
		private QQUserModule.LoginParams loginParams;

		public LoginListener(QQUserModule.LoginParams loginParams) {
			this.loginParams = loginParams;
		}

		@Override
		public void onComplete(Object arg) {
			Logger.debug("QQLoginCallback onComplete");
			if (!(arg instanceof JSONObject)) {
				Logger.debug("QQLoginCallback onComplete ，arg0 instanceof JSONObject ");
				QQLoginRecord userRet = new QQLoginRecord();
				userRet.ret = 1;
				userRet.flag = 101003;
				userRet.msg = "QQLoginCallback onComplete ，arg0 instanceof JSONObject ";
				QQUserModule.this.notifyLogin(userRet, this.loginParams.loginType);
				QQUserModule.this.reportLogin(this.loginParams.loginType, userRet, null, this.loginParams.timestamp);
			} else {
				JSONObject jo = (JSONObject) arg;
				try {
					long curSecond = System.currentTimeMillis() / 1000L;

					// getString throws JSONException when a key is missing, so all six fields must
					// be present; otherwise the catch below reports flag 101003.
					String openid = jo.getString("openid");
					String accessToken = jo.getString("access_token");
					long expiresIn = Integer.valueOf(jo.getString("expires_in")).intValue();

					String payToken = jo.getString("pay_token");
					String pf = jo.getString("pf");
					String pfKey = jo.getString("pfkey");

					QQLoginRecord userRet = new QQLoginRecord();
					userRet.open_id = openid;

					long deadLine = 0L;
					if ((accessToken == null) || (accessToken.equals(""))) {
						userRet.ret = 1;
						userRet.flag = 101000;
					} else {
						// expires_in is a duration, so it is turned into an absolute epoch second.
						// For example, with expires_in "7776000" and curSecond 1000,
						// accessTokenExpire is 7777000.
						deadLine = expiresIn + curSecond;
						userRet.ret = 0;
						userRet.flag = 0;
						userRet.accessToken = accessToken;
						userRet.accessTokenExpire = deadLine;
					}
					// The pay token gets a fixed 518400 s (6 days) from now, whether or not the
					// access token was valid.
					deadLine = curSecond + 518400L;
					userRet.payToken = payToken;
					userRet.payTokenExpire = deadLine;

					userRet.pf = pf;
					userRet.pf_key = pfKey;
					// Unlike the expiry fields, which are in seconds, create_timestamp is in
					// milliseconds.
					userRet.create_timestamp = System.currentTimeMillis();
					if (userRet.ret == 0) {
						// Storing the record in the shared LoginParams lets LoginResponseCallback
						// and RealNameCallback update and save this same object.
						this.loginParams.loginRet = userRet;
						QQUserModule.LoginResponseCallback loginResponseCallback = new QQUserModule.LoginResponseCallback(this.loginParams);
						LoginRequest loginRequest = new LoginRequest(this.loginParams.loginType, userRet, loginResponseCallback);
						RequestManager.getInstance().submit(loginRequest);
					} else {
						QQUserModule.this.notifyLogin(userRet, this.loginParams.loginType);
						QQUserModule.this.reportLogin(this.loginParams.loginType, userRet, null, this.loginParams.timestamp);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					QQLoginRecord userRet = new QQLoginRecord();
					userRet.platform = 1;
					userRet.ret = 1;
					userRet.flag = 101003;
					userRet.msg = e.toString();
					QQUserModule.this.notifyLogin(userRet, this.loginParams.loginType);
					QQUserModule.this.reportLogin(this.loginParams.loginType, userRet, null, this.loginParams.timestamp);
				}
			}
		}

		@Override
		public void onError(UiError uiError) {
			QQLoginRecord userRet = new QQLoginRecord();
			userRet.platform = 1;
			userRet.ret = 1;
			userRet.flag = 1002;
			userRet.msg = ("QQLoginCallback onError " + uiError.errorCode + " " + uiError.errorDetail);
			QQUserModule.this.notifyLogin(userRet, this.loginParams.loginType);
			QQUserModule.this.reportLogin(this.loginParams.loginType, userRet, null, this.loginParams.timestamp);
		}

		@Override
		public void onCancel() {
			Logger.debug("QQLoginCallback onCancel");
			QQLoginRecord userRet = new QQLoginRecord();
			userRet.ret = 1;
			userRet.flag = 1001;
			userRet.msg = "qq login user canceled";
			QQUserModule.this.notifyLogin(userRet, this.loginParams.loginType);
			QQUserModule.this.reportLogin(this.loginParams.loginType, userRet, null, this.loginParams.timestamp);
		}
	}
}
