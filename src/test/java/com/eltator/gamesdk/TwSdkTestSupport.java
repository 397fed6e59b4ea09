/*
 * Gives tests one path into the SDK: initSDK must run first, login then waits for the user TWSDK
 * builds from a login result, and waitFor polls a condition while draining the main looper.
 */
package com.eltator.gamesdk;

import android.app.Activity;

import com.eltator.game.sdk.*;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** TwAPI.initSDK and a channel login checked by the stand-in server, as the game does them. */
public class TwSdkTestSupport {

    public static Activity initSDK() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The proxy answers every callback with null, so SDK notifications are dropped.
        TwAPI.getInstance().initSDK(activity, null, (TwSDKCallBack) Proxy.newProxyInstance(
                TwSdkTestSupport.class.getClassLoader(), new Class[]{TwSDKCallBack.class}, (p, m, a) -> null));
        return activity;
    }

    public static void login(String openid) throws Exception {
        StubServer.start();
        TWSDK.getInstance().onLoginResult("{\"openid\":\"" + openid + "\",\"access_token\":\"t\"}");
        waitFor(() -> TWSDK.getInstance().getUser() != null);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s; on timeout it returns quietly and the caller's
        // assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
