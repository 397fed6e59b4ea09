/*
 * Tests pay calls through YSDKApi and the pay module after a QQ login, reading each result the
 * PayListener receives. Before each test, login starts the server and picks an account made unique
 * by nanoTime. It then logs in and polls getLoginRecord until it returns 0. The listener pushes
 * every PayRet into a queue, and next waits for and takes the oldest. APMidasPayAPI.setPaid
 * selects a paid answer; without it the tests expect flag 4001.
 */
package com.tencent.ysdk.module.pay.impl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.tauth.Tencent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.encrypt.SignEncoder;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.pay.PayApi;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;

import stubserver.StubServer;

/** YSDK pay through YSDKApi after a QQ login: Midas answers reach the PayListener as PayRet. */
@RunWith(RobolectricTestRunner.class)
public class PayModuleTest {
	final LinkedBlockingQueue<PayRet> rets = new LinkedBlockingQueue<PayRet>();
	final PayListener listener = rets::add;
	Activity activity;

	/**
	 * Polls up to 100 times with 50 ms sleep and 100 ms looper time; if the queue is still empty,
	 * remove throws NoSuchElementException and the test fails.
	 */
	PayRet next() throws InterruptedException {
		for (int i = 0; i < 100 && rets.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return rets.remove();
	}

	@Before
	public void login() throws Exception {
		StubServer.start();
		Tencent.setAccount("pay" + System.nanoTime());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		YSDKApi.onCreate(activity);
		YSDKApi.login(ePlatform.QQ);
		// Stops when getLoginRecord returns 0 or after 100 rounds; the result is not asserted
		// here.
		for (int i = 0; i < 100 && YSDKApi.getLoginRecord(new UserLoginRet()) != 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@After
	public void release() {
		YSDKApi.onDestroy(activity);
	}

	/**
	 * ret is 0 only for flag 0 and 1 for any other flag; ysdkExtInfo echoes the caller's last
	 * string argument.
	 */
	static void assertRet(int flag, String ext, PayRet ret) {
		assertEquals(flag == 0 ? 0 : 1, ret.ret);
		assertEquals(flag, ret.flag);
		assertEquals(ext, ret.ysdkExtInfo);
	}

	@Test
	public void rechargeAndBuyGoodsAnswerTheirListener() throws Exception {
		// Without setPaid(true) the answer is flag 4001; after setPaid(true) the next recharge
		// gives flag 0 and realSaveNum 60.
		YSDKApi.recharge("1", "60", false, null, "r1", listener);
		assertRet(4001, "r1", next());
		APMidasPayAPI.setPaid(true);
		YSDKApi.recharge("1", "60", false, null, "r2", listener);
		PayRet paid = next();
		assertRet(0, "r2", paid);
		assertEquals(60, paid.realSaveNum);

		PayItem item = new PayItem();
		item.id = "gem";
		item.name = "宝石";
		item.desc = "一颗";
		item.price = 6;
		item.num = 2;
		PayApi pay = (PayApi) ModuleManager.getInstance().getModule("pay");
		String productId = pay.getPayProductId(false, item, "key", "meta");
		// The sig is SignEncoder over "1", id, "*price*num", key, meta, then name*desc:
		// "1gem*6*2keymeta宝石*一颗" for this item.
		assertTrue(productId, productId.contains("sig=" + new SignEncoder().encode("1gem*6*2keymeta宝石*一颗")));
		// setPaid(true) is set again before buyGoodsWithSdkOrder, which is then expected to answer
		// flag 0.
		APMidasPayAPI.setPaid(true);
		pay.buyGoodsWithSdkOrder("1", item, "key", null, false, "meta", "g1", listener);
		assertRet(0, "g1", next());
		// A server-order purchase without a setPaid call here answers flag 4001.
		pay.buyGoodsWithServerOrder("1", "http://127.0.0.1:18765/goods?token=t", false, null, "g2", listener);
		assertRet(4001, "g2", next());
	}

	@Test
	public void payAfterLogoutNeedsLogin() throws Exception {
		// After logout a recharge answers flag 3100 without any pay being started.
		YSDKApi.logout();
		YSDKApi.recharge("1", "60", false, null, "r3", listener);
		assertRet(3100, "r3", next());
	}
}
