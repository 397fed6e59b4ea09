package com.a.b.c.bridge;

import android.app.Activity;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKParams;
import com.eltator.game.sdk.TWSDKTools;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.statistics.util.Util;

import org.json.JSONObject;

public abstract class SdkBase {
	/**
	 * Set when a login arrives before init has completed; initSDK checks it after init() returns
	 * and calls loginSDK again.
	 */
	private boolean loginAfterInit;
	/**
	 * The state only moves forward in enum order, because isInited and isLogined compare ordinals,
	 * so reordering the constants changes both checks.
	 */
	protected SDKState state = SDKState.StateDefault;
	/**
	 * Read once, when the object is built, from whatever context TWSDK holds at that moment.
	 */
	protected Activity activity = TWSDK.getInstance().getContext();

	protected enum SDKState {
		StateDefault,
		StateIniting,
		StateInited,
		StateLogin,
		StateLogined,
	}

	/**
	 * True for StateInited, StateLogin and StateLogined; StateIniting (ordinal 1) is below
	 * StateInited (ordinal 2), so it gives false.
	 */
	private boolean isInited() {
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}

	private void parseSDKParams(TWSDKParams sdp) {
		Log.i("eltator","f get params");
		getParams(sdp);
	}

	protected abstract void getParams(TWSDKParams sdkParams);
	protected abstract void init();
	/**
	 * Subclasses call this when init finishes; moving to StateInited is what lets a later loginSDK
	 * reach login().
	 */
	protected void  initSucc() {
		state = SDKState.StateInited;

		 TWSDK.getInstance().onResult(1, "init success");
		 Log.i("eltator","init success");
	}
	protected abstract void login();
	/**
	 * Only changes state, which makes isLogined return true; nothing is reported to TWSDK here.
	 */
	protected void loginSucc() {
		state = SDKState.StateLogined;
	}
	protected abstract void pay(TWPayParams pp);
	protected void paySucc() {
		 TWSDK.getInstance().onResult(10, "pay success");
	}
	protected void payFail() {
		 TWSDK.getInstance().onResult(11, "pay fail");
	}
	public void paySDK(TWPayParams pp) {
		Log.i("eltator","f pay sdk");
		pay(pp);
	}
	/**
	 * Before init, the request is stored and init is started instead. After init but with no
	 * network, it returns without changing state or calling login().
	 */
	public void loginSDK()  {
		Log.i("eltator","f login sdk");
		if (!isInited()) {
			loginAfterInit = true;
			init();
		}
		else if (TWSDKTools.isNetworkAvailable(TWSDK.getInstance().getContext())) {
			state = SDKState.StateLogin;
			login();
		}
	}
	/**
	 * Params are parsed before init() so that the subclass's init can use them. A pending login is
	 * replayed through loginSDK, which calls login() only if the state has already reached inited.
	 */
	public void initSDK(TWSDKParams sdkParams) {
		
		parseSDKParams(sdkParams);
		Log.i("eltator","f init sdk");
		init();
		if (loginAfterInit) {
			loginSDK();
		}
	}
	protected abstract void logout();
	public void logoutSDK()  {
		Log.i("eltator","f logout sdk");
		logout();
	}
	protected abstract void exit();
	protected void logoutSucc() {
		TWSDK.getInstance().onResult(8, "logout success");
	}

	protected void exitSucc() {
		TWSDK.getInstance().onResult(34,"exit success");
	}

	protected void payCancel()
	{
		TWSDK.getInstance().onResult(33, "pay cancel");
	}
	
	/**
	 * Only StateLogined, the last constant, passes this check.
	 */
	public boolean isLogined() {
		return state.ordinal() >= SDKState.StateLogined.ordinal();
	}
	
	// 构造第三方登录参数 JSON
	 protected String getThirdLoginParam(String openId, String accessToken)
	 {
	   // Builds a JSON object with five keys; if a put fails, the exception is printed and the
	   // partly filled object is still returned as a string.
	   JSONObject json = new JSONObject();
	   try
	   {
	     json.put("openid", openId);
	     json.put("access_token", accessToken);
	     json.put("uuid", Util.getDeviceParams(TWSDK.getInstance().getContext()));
	     json.put("agent_id", CommonFunctionUtils.getAgentId(TWSDK.getInstance().getContext()));
	     json.put("site_id", CommonFunctionUtils.getSiteId(TWSDK.getInstance().getContext()));
	   }
	   catch (Exception e)
	   {
	     e.printStackTrace();
	   }
	   return json.toString();
	 }
}
