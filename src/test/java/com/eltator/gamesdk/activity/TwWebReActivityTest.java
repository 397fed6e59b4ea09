package com.eltator.gamesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TwWebReActivityTest {

    @Test
    public void opensThePayUrlItWasStartedWith() {
        String payUrl = "http://127.0.0.1:18765/pay/Payment/WeiXinH5?orderid=9";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TwWebReActivity.class).putExtra("pay_url", payUrl);
        TwWebReActivity activity = Robolectric.buildActivity(TwWebReActivity.class, intent).setup().get();
        // Expects the WebView to be the first child of the content view.
        WebView page = (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(payUrl, shadowOf(page).getLastLoadedUrl());

        // a weixin:// pay link goes to WeChat
        intent.putExtra("pay_url", "weixin://wap/pay?prepayid=9");
        // Reuses the same intent with only the extra replaced, building a new activity.
        activity = Robolectric.buildActivity(TwWebReActivity.class, intent).setup().get();
        // Robolectric records started activities instead of launching them; this takes the first
        // one.
        Intent wechat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals("weixin://wap/pay?prepayid=9", wechat.getDataString());
        assertTrue(activity.isFinishing());
    }
}
