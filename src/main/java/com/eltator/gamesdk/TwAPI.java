/*
 * Entry point for the game. initSDK starts log reporting and initializes TWSDK with the activity
 * and callback, and must come before any other call; login, logout, exit and pay delegate to
 * TWSDK. Each Activity lifecycle method reports to the log reporter where it has a hook, then
 * forwards the event name and argument to TWSDK, which passes them to the user plugin.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.submitdata.SubmitData;
import com.eltator.gamesdk.utils.EltatorManage;
import com.eltator.logreport.LogReportBuild;
import com.eltator.logreport.sdk.LogReportSDK;

/**
 * 游戏调用的SDK接口，交给TWSDK和渠道插件处理
 */
public class TwAPI {
	private static TwAPI instance;
	private int mScreenOrientation;
	/**
	 * One reporter, created eagerly along with the singleton.
	 */
	private final LogReportBuild logReport = new LogReportSDK();

	public static TwAPI getInstance() {
		if (instance == null) {
			instance = new TwAPI();
		}
		return instance;
	}

	public void setScreenOrientation(int orientation) {
		mScreenOrientation = orientation;
	}

	public void initSDK(Activity activity, Bundle savedInstanceState, TwSDKCallBack callBack) {
		Log.i("eltator", "TwAPI initSDK");
		logReport.initLogReport(activity, savedInstanceState);
		// This depends on TWApplication having run onAppCreate, since the plugin class names come
		// from the config it loads.
		TWSDK.getInstance().init(activity, callBack);
		TwMobilePlatformApplication.getApp();
		EltatorManage.getInstance().activateGame(activity);
	}

	public void login(Activity activity) {
		Log.i("eltator", "TwAPI login");
		TWSDK.getInstance().login();
	}

	public void logout(Activity activity) {
		Log.i("eltator", "TwAPI logout");
		TWSDK.getInstance().logout();
	}

	public void exit(Activity activity) {
		Log.i("eltator", "TwAPI exit");
		// The exit report is sent before the plugin exits; the outcome reaches the game through
		// onExitResult.
		logReport.onExitResult();
		TWSDK.getInstance().exit();
	}

	public void pay(Activity activity, TWPayParams params) {
		Log.i("eltator", "TwAPI pay");
		// The result arrives later through onPayResult, including code 11 when no user is logged
		// in.
		TWSDK.getInstance().pay(params);
	}

	public void submitData(String dataType, String serverID, String serverName, String userid, String roleID,
			String roleName, String roleLevel, String moneyNum) {
		SubmitData.submit(dataType, serverID, serverName, userid, roleID, roleName, roleLevel, moneyNum);
	}

	public void onStart() {
		// The name strings must match what the plugin switches on; Tsdk acts only on onResume,
		// onPause, onStop, onDestroy and onNewIntent.
		TWSDK.getInstance().onLifecycle("onStart", null);
	}

	public void onResume() {
		logReport.onResumeReport();
		TWSDK.getInstance().onLifecycle("onResume", null);
	}

	public void onPause() {
		logReport.onPauseReport();
		TWSDK.getInstance().onLifecycle("onPause", null);
	}

	public void onStop() {
		logReport.onStop();
		TWSDK.getInstance().onLifecycle("onStop", null);
	}

	public void onDestroy() {
		logReport.onDestroy();
		TWSDK.getInstance().onLifecycle("onDestroy", null);
		// The float view is torn down after the plugin has handled onDestroy.
		TwFloatView.getInstance().onDestroyFloatView();
	}

	public void onSaveInstanceState(Bundle outState) {
		logReport.onSaveInstanceStateReport(outState);
		TWSDK.getInstance().onLifecycle("onSaveInstanceState", outState);
	}

	public void onNewIntent(Intent intent) {
		logReport.onNewIntent(intent);
		// The intent is forwarded so Tsdk can hand QQ or WeChat launch data to YSDK.
		TWSDK.getInstance().onLifecycle("onNewIntent", intent);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		// hasFocus is autoboxed to Boolean for the Object argument.
		TWSDK.getInstance().onLifecycle("onWindowFocusChanged", hasFocus);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		logReport.onConfigurationChangedReport(newConfig);
		TWSDK.getInstance().onLifecycle("onConfigurationChanged", newConfig);
	}
}
