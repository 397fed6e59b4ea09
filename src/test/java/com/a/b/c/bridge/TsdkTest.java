/*
 * End-to-end Robolectric tests of the game activity against StubServer. Before each test the
 * server starts, Tencent and WXAPIFactory get new accounts, permissions are granted and the
 * activity is set up. The helpers poll the main looper, take the next started activity, click the
 * login chooser's buttons and call the page's twAnd bridge. The tests cover login, wakeup, retry,
 * switch user, exit, payments and the floating icon.
 */
package com.a.b.c.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKParams;
import com.eltator.game.sdk.TWSDKTools;
import com.eltator.h5.game.R;
import com.eltator.mobile.EltatorH5GameActivity;
import com.eltator.mobile.webview.js.WebJs;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.web.browser.BrowserView;
import com.tencent.ysdk.module.icon.impl.floatingviews.FloatingIconView;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The app as the manifest joins it: launch, chooser, QQ / WeChat login, game page, switch user, exit. */
@RunWith(RobolectricTestRunner.class)
public class TsdkTest {
	final Application app = RuntimeEnvironment.getApplication();
	ActivityController<EltatorH5GameActivity> game;
	WebView web;

	/**
	 * Checks the condition up to 100 times, sleeping 50 ms and advancing the main looper 100 ms
	 * each round, then fails; that is about 5 s of real time and 10 s of looper time.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue(i < 100);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/**
	 * Waits for the next started activity and returns its intent; each call removes one entry from
	 * the started queue, so calls match starts one to one.
	 */
	Intent started() throws InterruptedException {
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The chooser login starts (after init, or again later), checked and clicked. */
	void choose(int button) throws InterruptedException {
		Intent chooser = started();
		assertEquals(ChooseLoginTypeActivity.class.getName(), chooser.getComponent().getClassName());
		// setup() takes the chooser through create, start, resume and visible before the button is
		// clicked.
		Robolectric.buildActivity(ChooseLoginTypeActivity.class, chooser).setup().get().findViewById(button).performClick();
	}

	String url() {
		// Last URL loaded into the game WebView, or null before any load.
		return shadowOf(web).getLastLoadedUrl();
	}

	@Before
	public void launch() throws Exception {
		StubServer.start();
		// a fresh account for each test: the stand-in servers keep their state
		Tencent.setAccount("qq" + System.nanoTime());
		WXAPIFactory.setAccount("wx" + System.nanoTime());
		shadowOf(app).grantPermissions(permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE,
				permission.READ_PHONE_STATE, permission.READ_SMS, permission.SEND_SMS, permission.ACCESS_FINE_LOCATION);
		// The first started() in each test picks up the chooser this launch opens.
		game = Robolectric.buildActivity(EltatorH5GameActivity.class).setup();
		web = game.get().findViewById(R.id.tw_game_webview);
	}

	@After
	public void close() {
		game.pause().stop().destroy();
	}

	/** QQ login ends in the game page; finishing it hides the ready page. */
	void loginQQ() throws InterruptedException {
		choose(R.id.tw_imgbtn_qq);
		await(() -> url() != null && url().contains("inGame.php"));
	}

	@Test
	public void qqLoginLoadsGameAndPageFinishHidesReadyPage() throws Exception {
		loginQQ();
		UserLoginRet ret = new UserLoginRet();
		// A return of 0 means a valid login record filled ret, whose openid the page URL must
		// carry.
		assertEquals(0, YSDKApi.getLoginRecord(ret));
		String user = TWSDK.getInstance().getUser().getUserID();
		// The page URL carries app id 1001, "tw_" plus the openid as uname, the SDK user id and a
		// word-character session id.
		assertTrue(url(), url().matches("http://127.0.0.1:18765/api/h5/inGame.php\\?appid=1001&uname=tw_" + ret.open_id
				+ "&uid=" + user + "&sessionid=\\w+"));
		// No log line may contain the access token.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(ret.getAccessToken())));
		// Simulates the page finishing, which must show the WebView and hide the ready page.
		shadowOf(web).getWebViewClient().onPageFinished(web, url());
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, game.get().findViewById(R.id.tw_homepage_readypage).getVisibility());
	}

	@Test
	public void wxLoginComesBackThroughTheIntentAndLoadsGame() throws Exception {
		choose(R.id.tw_imgbtn_wx);
		// WeChat answers by starting the app again with its code
		game.newIntent(started());
		await(() -> url() != null && url().contains("inGame.php"));
		UserLoginRet ret = new UserLoginRet();
		assertEquals(0, YSDKApi.getLoginRecord(ret));
		// Platform 2 is the value WXLoginRecord sets.
		assertEquals(2, ret.platform);
		assertTrue(url().contains("uname=tw_" + ret.open_id));
	}

	@Test
	public void qqWakeupAtLaunchLogsInAndLoadsGame() throws Exception {
		// The activity from @Before is destroyed first, so only the wakeup launch runs.
		close();
		// The login must come from these QQ extras alone, so openid UIN3 appears as uname.
		game = Robolectric.buildActivity(EltatorH5GameActivity.class, new Intent(app, EltatorH5GameActivity.class)
				.putExtra("platform", "qq_m").putExtra("openid", "UIN3").putExtra("atoken", "QQAT").putExtra("ptoken", "QQPT")).setup();
		web = game.get().findViewById(R.id.tw_game_webview);
		await(() -> url() != null && url().contains("uname=tw_UIN3"));
	}

	@Test
	public void failedAuthShowsRetryDialogWhoseButtonLogsInAgain() throws Exception {
		// Consumes the launch chooser so the later started() sees the one opened by the retry
		// button.
		started();
		// An empty openid in the login result must lead to the retry dialog.
		TWSDK.getInstance().onLoginResult("{\"openid\":\"\"}");
		AlertDialog[] retry = new AlertDialog[1];
		await(() -> (retry[0] = (AlertDialog) ShadowDialog.getLatestDialog()) != null
				&& "网络请求超时".equals(String.valueOf(shadowOf(retry[0]).getTitle())));
		assertEquals("点击确定重新登陆", String.valueOf(shadowOf(retry[0]).getMessage()));
		retry[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(ChooseLoginTypeActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void switchUserLogsOutToReadyPageAndLogsInAgain() throws Exception {
		loginQQ();
		shadowOf(web).getWebViewClient().onPageFinished(web, url());
		((WebJs) shadowOf(web).getJavascriptInterface("twAnd")).switchUser();
		// switchUser must blank the page, show the ready page and leave no valid login record,
		// after which the chooser logs in again.
		await(() -> "about:blank".equals(url()));
		assertEquals(View.VISIBLE, game.get().findViewById(R.id.tw_homepage_readypage).getVisibility());
		assertNotEquals(0, YSDKApi.getLoginRecord(new UserLoginRet()));
		choose(R.id.tw_imgbtn_qq);
	}

	@Test
	public void readyPageTapLogsInAndBackKeyShowsExitDialog() throws Exception {
		// Consumes the launch chooser so the tap's own chooser start is the one checked.
		started();
		game.get().findViewById(R.id.tw_homepage_readypage).performClick();
		assertEquals(ChooseLoginTypeActivity.class.getName(), started().getComponent().getClassName());
		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("退出游戏?", shadowOf(exit).getTitle());
		assertEquals("退出游戏", exit.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		// The positive button must close the exit dialog without finishing the activity.
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing() || game.get().isFinishing());
	}

	/** twAnd.pay from the loaded page; price in yuan, 10 coins a yuan. */
	String pay(String price) throws InterruptedException {
		loginQQ();
		Tsdk.getInstance().queryTask = null;
		twAndPay(price);
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		return ret.open_id;
	}

	/**
	 * Calls the bridge's pay with fixed item, role and server fields; only the price varies.
	 */
	void twAndPay(String price) {
		((WebJs) shadowOf(web).getJavascriptInterface("twAnd")).pay("1", "ext", price, "p1", "gem", "desc", "r1", "10", "role", "s1", "server", "0");
	}

	static String toast() throws InterruptedException {
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Waits for the 购买确认 dialog, checks its message and accepts it.
	 */
	static void confirm(String message) throws InterruptedException {
		AlertDialog[] d = new AlertDialog[1];
		await(() -> (d[0] = (AlertDialog) ShadowDialog.getLatestDialog()) != null && "购买确认".equals(String.valueOf(shadowOf(d[0]).getTitle())));
		assertEquals(message, String.valueOf(shadowOf(d[0]).getMessage()));
		d[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void payWithNoBalanceRechargesAndUnpaidMidasCancels() throws Exception {
		// With no balance, the order goes to Midas, which is not marked paid here, so payment is
		// cancelled.
		pay("6");
		assertEquals("支付取消", toast());
	}

	@Test
	public void payWithSomeBalanceRechargesTheRestAndPaidMidasCharges() throws Exception {
		// 20 coins is 2 yuan against a 6-yuan (60-coin) price, so the dialog offers the partial
		// balance.
		APMidasPayAPI.accountServer.accept(pay("6"), 20);
		confirm("您当前拥有2元余额，是否使用这部分余额？");
		// Marks Midas paid once the balance is accepted, so recharging the rest succeeds.
		APMidasPayAPI.setPaid(true);
		assertEquals("支付成功", toast());
		// Midas saved the missing 40 coins and the charge took all 60
		assertTrue(ShadowLog.getLogsForTag("channelsdk").stream().anyMatch(l -> l.msg.endsWith("response : {\"state\":1,\"money\":0}")));
	}

	@Test
	public void payWithEnoughBalanceChargesItWithoutMidas() throws Exception {
		String openId = pay("6");
		// 100 coins is 10 yuan, which covers the 6-yuan price, so the dialog offers full balance
		// payment.
		APMidasPayAPI.accountServer.accept(openId, 100);
		confirm("您当前拥有10元余额，是否使用余额支付？");
		assertEquals("支付成功", toast());
	}

	/** No query address, or a channel server that refuses the query: 支付失败. */
	@Test
	public void payWithoutQueryAnswerFails() throws Exception {
		Properties config = TWSDKTools.getAssetPropConfig(app, "eltator_developer_config.properties");
		config.setProperty("YSDK_QUERY_URL", "");
		Tsdk.getInstance().getParams(new TWSDKParams(config));
		pay("6");
		assertEquals("支付失败", toast());
		// the charge address refuses an order that no balance covers: state 0
		config.setProperty("YSDK_QUERY_URL", StubServer.BASE + "/channel/pay");
		Tsdk.getInstance().getParams(new TWSDKParams(config));
		// Reset so toast() waits for the second attempt's toast rather than the first one's.
		ShadowToast.reset();
		// Calls pay directly because the user is still logged in from the first attempt.
		twAndPay("6");
		assertEquals("支付失败", toast());
	}

	@Test
	public void nonNumberPricePaysNothing() throws Exception {
		pay("six");
		// Waits in both real and looper time so any asynchronous work could show a toast; none may
		// appear, and no query task may exist.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(Tsdk.getInstance().queryTask);
	}

	/** After the login YSDK shows its floating icon over the game, once also after a switch to WeChat; a click opens its menu. */
	@Test
	public void loginShowsFloatingIconOnceWhoseClickOpensTheMenu() throws Exception {
		loginQQ();
		((WebJs) shadowOf(web).getJavascriptInterface("twAnd")).switchUser();
		// The same activity logs in again with WeChat after switchUser, so the icon must not be
		// added a second time.
		choose(R.id.tw_imgbtn_wx);
		game.newIntent(started());
		await(() -> url().contains("inGame.php"));
		ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(game.get().getWindowManager());
		// Filters the window manager's views for icon windows; exactly one must exist after the
		// two logins.
		Object[] icons = windows.getViews().stream().filter(v -> v instanceof FloatingIconView).toArray();
		assertEquals(1, icons.length);
		FloatingIconView icon = (FloatingIconView) icons[0];
		assertSame(game.get(), icon.getContext());
		// The icon image loads asynchronously and must end up as a 48-pixel-wide bitmap.
		await(() -> icon.iconView.getDrawable() instanceof BitmapDrawable);
		assertEquals(48, ((BitmapDrawable) icon.iconView.getDrawable()).getBitmap().getWidth());
		icon.iconView.performClick();
		// The click must add a BrowserView window whose WebView shows the server's menu page.
		BrowserView menu = (BrowserView) windows.getViews().stream().filter(v -> v instanceof BrowserView).findFirst().get();
		assertEquals(StubServer.BASE + "/icon/menu.html", menu.webView.getUrl());
	}
}
