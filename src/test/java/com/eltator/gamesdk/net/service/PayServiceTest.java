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
        assertEquals(1, new JSONObject(pay.getLoginPlatformFlag("1001", "qq", "1", "1")).getInt("flag"));
        // paying is switched off for a user the platform does not know
        assertEquals(0, new JSONObject(pay.getChargePlatformFlag("1001", "qq", user, "1", "1")).getInt("flag"));
        AlipayOrderResult order = pay.wechatUpload("1001", "", "s1", "6", user, "1", "1", "ext", "1");
        assertEquals(60, pay.getPayResult(order.getOrderid()));
        assertTrue(pay.alipayUpload("1001", "", "s1", "6", user, "1", "1", "o1", "1").contains("&total_amount=6&"));
        assertEquals(1, new JSONObject(pay.getWftPayWay("1001")).getInt("ret"));
        assertEquals(7, pay.UpmpUpload("1001", "", "s1", "six", user, "1", "1", "ext", "1").getError());
    }
}
