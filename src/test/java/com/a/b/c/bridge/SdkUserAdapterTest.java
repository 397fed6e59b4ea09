package com.a.b.c.bridge;

import static org.junit.Assert.*;

import android.app.Activity;

import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.TwAPI;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkUserAdapterTest {

    @Test
    public void supportsOnlyTheConfiguredControlTypes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TwAPI.getInstance().initSDK(activity, null, (TwSDKCallBack) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{TwSDKCallBack.class}, (p, m, a) -> null));
        // ELTATOR_CONTROL_TYPE=login,logout,exit,pay in the SDK config
        SdkUserAdapter adapter = new SdkUserAdapter(activity);
        assertTrue(adapter.isSupportMethod("login"));
        assertTrue(adapter.isSupportMethod("pay"));
        assertFalse(adapter.isSupportMethod("share"));
        assertFalse(adapter.isSupportMethod("logout,exit"));
    }
}
