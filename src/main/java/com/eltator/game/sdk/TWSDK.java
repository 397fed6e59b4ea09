/*
 * Connects the game to its channel plugins. onAppCreate loads the config; init then stores the
 * game Activity and callback and creates the user and pay plugins by reflection from class names
 * in that config, so both must run before login or pay. Pay first fetches an order id on a worker
 * thread, then hands the params to the pay plugin on the main thread. onLoginResult verifies a
 * channel login with the platform and records the user; onResult maps channel codes to game
 * callbacks on the main thread and clears the user on logout. The stored user gates pay.
 */
package com.eltator.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.utils.TWEncryptUtils;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.game.sdk.verify.TWVerify;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK核心：保存配置和游戏Activity，创建渠道插件，把渠道结果交给游戏
 */
public class TWSDK {
	private static TWSDK instance;
	private TWSDKParams sdkParams;
	private Activity context;
	private TwSDKCallBack callBack;
	/**
	 * Each plugin is null when its class is missing or fails to construct, and every entry point
	 * checks for null before use.
	 */
	private TWUserAdapter userPlugin;
	private TWPay payPlugin;
	/**
	 * Set only after a verified login and cleared on result code 8; pay refuses to run while it is
	 * null.
	 */
	private TwUser user;
	private boolean inGame;

	public static TWSDK getInstance() {
		if (instance == null) {
			instance = new TWSDK();
		}
		return instance;
	}

	/**
	 * Application启动时加载assets中的SDK配置
	 */
	public void onAppCreate(Context application) {
		// If the asset cannot be read, an empty Properties is kept, so later getString lookups
		// return null.
		sdkParams = new TWSDKParams(TWSDKTools.getAssetPropConfig(application, "eltator_developer_config.properties"));
	}

	public void init(Activity activity, TwSDKCallBack callBack) {
		this.context = activity;
		this.callBack = callBack;
		TWConfig.setAppInfo(activity);
		TWConfig.setHostAddress(activity);
		// Plugins are built after context is assigned because newPlugin passes context to their
		// constructors.
		userPlugin = (TWUserAdapter) newPlugin(sdkParams.getString("ELTATOR_USER_PLUGIN"));
		payPlugin = (TWPay) newPlugin(sdkParams.getString("ELTATOR_PAY_PLUGIN"));
	}

	// 按配置的类名反射创建插件，构造参数为Activity
	private Object newPlugin(String className) {
		try {
			// Needs a public constructor taking one Activity; a null or unknown class name, or an
			// exception in the constructor, is caught and yields null.
			Object plugin = Class.forName(className).getConstructor(Activity.class).newInstance(context);
			Log.i("eltator", "plugin created : " + className);
			return plugin;
		} catch (Throwable e) {
			Log.e("eltator", "plugin create failed : " + className, e);
			return null;
		}
	}

	public void login() {
		if (userPlugin != null) {
			userPlugin.login();
		} else {
			Log.e("eltator", "the user plugin is not created");
		}
	}

	public void logout() {
		if (userPlugin != null) {
			userPlugin.logout();
		} else {
			Log.e("eltator", "the user plugin is not created");
		}
	}

	public void exit() {
		if (userPlugin != null) {
			userPlugin.exit();
		} else {
			Log.e("eltator", "the user plugin is not created");
		}
	}

	public void pay(final TWPayParams params) {
		if (user == null) {
			// 未登录或已注销, 无法下单
			onResult(11, "not login");
		} else if (payPlugin != null) {
			// 先到平台支付服务器下单, 拿到订单号再调用支付插件
			new Thread(new Runnable() {
				@Override
				public void run() {
					// This runs on a new thread because the HTTP GET below blocks.
					Map<String, String> order = new HashMap<String, String>();
					order.put("appID", TwBaseInfo.gAppId);
					order.put("channelID", TwBaseInfo.gChannelId);
					order.put("userID", user.getUserID());
					order.put("money", String.valueOf(params.getPrice()));
					order.put("productID", params.getProductId());
					order.put("serverID", params.getServerId());
					order.put("roleID", params.getRoleId());
					order.put("extension", params.getExtension());
					// The signature covers appID, channelID, userID and money concatenated in that
					// order with the app key appended, then MD5; for example
					// appID=1channelID=2userID=3money=600 followed by the key.
					order.put("sign", TWEncryptUtils.md5("appID=" + TwBaseInfo.gAppId + "channelID=" + TwBaseInfo.gChannelId
							+ "userID=" + user.getUserID() + "money=" + params.getPrice() + TwBaseInfo.gAppKey));
					String result = TWHttpUtils.httpGet(BaseService.pay + "/order/getOrderID/", order);
					try {
						// Expects data.orderID in the JSON reply; a null, non-JSON or incomplete
						// reply reports code 11 to the game and stops.
						params.setOrderID(new JSONObject(result).getJSONObject("data").getString("orderID"));
					} catch (Exception e) {
						Log.e("eltator", "get order id failed : " + result);
						onResult(11, "get order id failed");
						return;
					}
					// Tsdk.pay starts an AsyncTask, which has to be started from the main thread.
					runOnMainThread(new Runnable() {
						@Override
						public void run() {
							payPlugin.pay(params);
						}
					});
				}
			}).start();
		} else {
			// A missing pay plugin is only logged; the game gets no pay result.
			Log.e("eltator", "the pay plugin is not created");
		}
	}

	public void onLifecycle(String name, Object arg) {
		Log.i("eltator", "lifecycle " + name);
		if (userPlugin != null) {
			userPlugin.onLifecycle(name, arg);
		}
	}

	/**
	 * 渠道登录成功后，由插件传入第三方登录参数，去平台验证并回调游戏
	 */
	public void onLoginResult(final String extension) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// TWVerify.auth blocks on the network, so it runs on a new thread and its result
				// is applied on the main thread.
				final TwUser twUser = TWVerify.auth(context, extension);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// Success means a non-empty token; only then is the user stored and the
						// float view started, and only if it is not already showing.
						boolean isSuc = !TextUtils.isEmpty(twUser.getToken());
						if (isSuc) {
							user = twUser;
							if (!TwFloatView.getInstance().isShowing()) {
								TwFloatView.getInstance().startFloatView(context);
							}
						}
						Log.i("eltator", "login result " + isSuc);
						// The game is called for both outcomes, with the success flag as the
						// second argument.
						callBack.onLoginResult(twUser, isSuc);
					}
				});
			}
		}).start();
	}

	/**
	 * 渠道结果：1 初始化，8 注销，10/11/33 支付成功/失败/取消，34 退出
	 */
	public void onResult(final int code, final String msg) {
		Log.i("eltator", "onResult code : " + code + " msg : " + msg);
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Codes other than 1, 8, 10, 11, 33 and 34 are logged above but reach no callback.
				switch (code) {
				case 1:
					callBack.onInitResult(code);
					break;
				case 8:
					// Clearing the user here blocks further pay calls until the next verified
					// login.
					user = null;
					TwFloatView.getInstance().onDestroyFloatView();
					callBack.onLogoutResult(code);
					break;
				case 10:
				case 11:
				case 33:
					callBack.onPayResult(code);
					break;
				case 34:
					callBack.onExitResult(true);
					break;
				}
			}
		});
	}

	public void runOnMainThread(Runnable runnable) {
		// Runs inline when already on the main thread, so a caller there sees the effect at once;
		// from any other thread it is posted and runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	public TWSDKParams getSDKParams() {
		return sdkParams;
	}

	public Activity getContext() {
		return context;
	}

	public TwUser getUser() {
		return user;
	}

	public String getAppKey() {
		return TwBaseInfo.gAppKey;
	}

	public String getSDKVersionCode() {
		return sdkParams.getString("ELTATOR_SDK_VERSION_CODE");
	}

	public void setInGame(boolean inGame) {
		this.inGame = inGame;
	}
}
