package com.eltator.gamesdk.net.service;

import static org.junit.Assert.*;

import android.app.Activity;

import com.eltator.game.sdk.TWConfig;
import com.eltator.gamesdk.net.model.AlipayOrderResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayServiceTest {

    @Test
    public void payCallsReachThePlatform() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TWConfig.setAppInfo(activity);
        TWConfig.setHostAddress(activity);
        PayService pay = new PayService();
        String user = "u1";
        // the switches come back as the platform answers them
        assertEquals("qq", new JSONObject(pay.getLoginPlatformFlag("1001", "qq", "1", "1")).getString("platform"));
        assertEquals("wx", new JSONObject(pay.getChargePlatformFlag("1001", "wx", user, "1", "1")).getString("platform"));
        assertEquals(1, new JSONObject(pay.getWftPayWay("1001")).getInt("ret"));
        // an order answer is read into the result, whose id finds the order's coins
        AlipayOrderResult order = pay.wechatUpload("1001", "", "s1", "6", user, "1", "1", "ext", "1");
        assertEquals(60, pay.getPayResult(order.getOrderid()));
        assertEquals(50, pay.getPayResult(pay.UpmpUpload("1001", "", "s1", "5", user, "1", "1", "ext", "1").getOrderid()));
        // alipay hands back the answer's orderString
        assertTrue(pay.alipayUpload("1001", "", "s1", "6", user, "1", "1", "o1", "1").contains("&total_amount=6&"));
        // an order id with form characters arrives whole
        assertTrue(pay.alipayUpload("1001", "", "s1", "6", user, "1", "1", "o+1&r=2", "1").endsWith("&subject=o%2B1%26r%3D2"));
    }
}
