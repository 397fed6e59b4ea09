/*
 * Adapts the YSDK library to the SDK's channel plugin base for QQ or WeChat login and payment.
 * init registers YSDKUserListener and handles the launch intent. A successful login notify hands
 * the open id and access token to TWSDK for platform verification. pay() builds a QueryReqTask
 * from the current YSDK login record and keeps it in queryTask; YSDKCallback later tells that same
 * task to charge once the YSDK payment succeeds. PayReqTask runs the charge request off the main
 * thread and turns the server's state field into paySucc or payFail. The inherited state field
 * returns to inited on logout or on a failed login.
 */
package com.a.b.c.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKParams;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.json.JSONObject;

/**
 * 应用宝(YSDK)渠道插件: QQ / 微信登录, 余额查询 + 米大师充值 + 渠道服务器扣款
 */
public class Tsdk extends SdkBase {
	/**
	 * Request type codes handed to every QueryReqTask; pay() starts its task with the query code
	 * (2).
	 */
	public static final int REQ_TYPE_CHARGE = 1;
	public static final int REQ_TYPE_QUERY = 2;

	/**
	 * Shared instance that YSDKCallback reaches through getInstance to find the pending queryTask.
	 */
	private static Tsdk instance;

	/**
	 * Channel settings read once in getParams from the SDK config, then passed unchanged into each
	 * QueryReqTask.
	 */
	private String payUrl;
	private String queryUrl;
	private int ratio;
	private boolean multiServers;
	private boolean fixedPay;
	private String coinIconName;
	// 当前订单的查询任务, 米大师支付成功后由它发起扣款
	QueryReqTask queryTask;

	public static Tsdk getInstance() {
		if (instance == null) {
			instance = new Tsdk();
		}
		return instance;
	}

	@Override
	protected void getParams(TWSDKParams sdkParams) {
		// Missing string keys give null, while a missing YSDK_RATIO falls back to 0 and the two
		// flags to false, per TWSDKParams defaults.
		payUrl = sdkParams.getString("YSDK_PAY_URL");
		queryUrl = sdkParams.getString("YSDK_QUERY_URL");
		ratio = sdkParams.getInt("YSDK_RATIO");
		multiServers = sdkParams.getBoolean("YSDK_MULTI_SERVERS");
		fixedPay = sdkParams.getBoolean("YSDK_FIXED_PAY");
		coinIconName = sdkParams.getString("YSDK_COIN_ICON_NAME");
	}

	@Override
	protected void init() {
		// Marks initing before calling into YSDK; initSucc at the end is reported without waiting
		// for any YSDK callback.
		state = SDKState.StateIniting;
		YSDKApi.onCreate(TWSDK.getInstance().getContext());
		// The listener is registered before handleIntent so any notify raised while handling the
		// launch intent can reach YSDKUserListener.
		YSDKApi.setUserListener(new YSDKUserListener());
		// 从QQ等拉起时带的启动信息, 同 onNewIntent
		YSDKApi.handleIntent(TWSDK.getInstance().getContext().getIntent());
		initSucc();
	}

	@Override
	protected void login() {
		Activity context = TWSDK.getInstance().getContext();
		// Login is two steps: this only opens ChooseLoginTypeActivity, and the YSDK login itself
		// begins in login(int).
		context.startActivity(new Intent(context, ChooseLoginTypeActivity.class));
	}

	/**
	 * @param type 1 QQ 2 微信
	 */
	public void login(int type) {
		Log.i("channelsdk", "ysdk login type : " + type);
		// Any type other than 2 selects QQ; for example, 1 or 0 both log in with QQ.
		YSDKApi.login(type == 2 ? ePlatform.WX : ePlatform.QQ);
	}

	@Override
	protected void logout() {
		YSDKApi.logout();
		// State drops back to inited so a new login can start; logoutSucc is reported without
		// waiting on YSDK.
		state = SDKState.StateInited;
		logoutSucc();
	}

	@Override
	protected void exit() {
		// Exit is reported as succeeded at once, without consulting YSDK.
		exitSucc();
	}

	/**
	 * 游戏Activity的生命周期交给YSDK, onNewIntent 带回微信授权等拉起信息
	 */
	public void onLifecycle(String name, Object arg) {
		Activity context = TWSDK.getInstance().getContext();
		// Other names that TwAPI sends, such as onStart or onSaveInstanceState, fall through to
		// default and are ignored.
		switch (name) {
		case "onResume":
			YSDKApi.onResume(context);
			break;
		case "onPause":
			YSDKApi.onPause(context);
			break;
		case "onStop":
			YSDKApi.onStop(context);
			break;
		case "onDestroy":
			YSDKApi.onDestroy(context);
			break;
		case "onNewIntent":
			// arg must be the Intent from onNewIntent; any other type throws ClassCastException
			// here.
			YSDKApi.handleIntent((Intent) arg);
			break;
		default:
			break;
		}
	}

	@Override
	protected void pay(TWPayParams pp) {
		// Every pay call replaces queryTask, so YSDKCallback charges through whichever task was
		// created last.
		queryTask = newQueryTask(true, pp);
		// Arguments are the query type (2), the order id and the server id; without multiServers
		// the server id is always sent as "1".
		queryTask.execute(String.valueOf(REQ_TYPE_QUERY), pp.getOrderID(), multiServers ? pp.getServerId() : "1");
	}

	// 按当前YSDK登录记录构造请求渠道服务器的任务
	private QueryReqTask newQueryTask(boolean showTip, TWPayParams pp) {
		// The login record is read fresh for each task, so its tokens reflect the latest YSDK
		// login.
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		// A WeChat login uses the access token as open key; any other platform, such as QQ, uses
		// the pay token.
		String openKey = ret.platform == ePlatform.WX.val() ? ret.getAccessToken() : ret.getPayToken();
		// With no pay params, as when PayReqTask builds its task, the server id defaults to "1"
		// and pp is passed on as null.
		return new QueryReqTask(showTip, pp == null ? "1" : pp.getServerId(), payUrl, REQ_TYPE_CHARGE, REQ_TYPE_QUERY,
				queryUrl, ret.open_id, openKey, ret.pf, ret.pf_key, ret.getPayToken(), ret.getAccessToken(),
				ratio, pp, multiServers, fixedPay, coinIconName);
	}

	/**
	 * 向渠道服务器扣款发货, 结果即支付结果
	 */
	public class PayReqTask extends AsyncTask<String, Void, String> {
		private boolean showTip;
		/**
		 * The initializer runs at construction, building a tip-less task with no pay params from
		 * the login record at that moment; only its doInBackground is reused.
		 */
		private QueryReqTask req = newQueryTask(false, null);

		public PayReqTask(boolean showTip) {
			this.showTip = showTip;
		}

		@Override
		protected void onPreExecute() {
			if (showTip) {
				TwLoadingDialog.showDialogForLoading(TWSDK.getInstance().getContext(), "正在支付，请稍后...", true);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs the inner task's request on this task's background thread, passing params
			// through as given.
			return req.doInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) {
			// The loading dialog is cancelled even when showTip was false and none was shown.
			TwLoadingDialog.cancelDialogForLoading();
			try {
				// Only a JSON reply whose state is 1 counts as success; a null or non-JSON reply,
				// or one without state, throws and falls through to payFail.
				if (new JSONObject(result).getInt("state") == 1) {
					paySucc();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("channelsdk", "the charge failed : " + result);
			payFail();
		}
	}

	private class YSDKUserListener implements UserListener {
		@Override
		public void OnLoginNotify(UserLoginRet ret) {
			Log.i("channelsdk", "ysdk login notify : " + ret.flag + " " + ret.msg);
			// Flag 0 means success: loginSucc is reported first, then TWSDK verifies the open id
			// and access token with the platform on its own thread.
			if (ret.flag == 0) {
				loginSucc();
				TWSDK.getInstance().onLoginResult(getThirdLoginParam(ret.open_id, ret.getAccessToken()));
			} else {
				// A non-zero flag only resets state; no failure result is sent from here.
				state = SDKState.StateInited;
			}
		}

		@Override
		public void OnWakeupNotify(WakeupRet ret) {
			// Wakeup and relation notifies are only logged.
			Log.i("channelsdk", "ysdk wakeup notify : " + ret.flag);
		}

		@Override
		public void OnRelationNotify(UserRelationRet ret) {
			Log.i("channelsdk", "ysdk relation notify : " + ret.flag);
		}
	}
}
