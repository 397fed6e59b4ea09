/*
 * Calls TWVerify.auth against StubServer: a fresh openid must come back as a "tw_"-prefixed user
 * with a token, and after the global app key is replaced the returned user must carry no token.
 */
package com.eltator.game.sdk.verify;

import static org.junit.Assert.*;

import android.app.Activity;

import com.eltator.game.sdk.TWConfig;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TWVerifyTest {

    @Test
    public void authGetsTheUserAndATokenAndAWrongKeyGetsNone() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TWConfig.setAppInfo(activity);
        TWConfig.setHostAddress(activity);
        // nanoTime makes the openid new on every run.
        String openid = "o" + System.nanoTime(), ext = "{\"openid\":\"" + openid + "\",\"access_token\":\"at\"}";
        TwUser user = TWVerify.auth(activity, ext);
        assertEquals("tw_" + openid, user.getUsername());
        assertNotNull(user.getToken());
        TwBaseInfo.gAppKey = "wrong";
        // auth still returns a user here; only its token is expected to be null.
        assertNull(TWVerify.auth(activity, ext).getToken());
    }
}
