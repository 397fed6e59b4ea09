/*
 * Runs EltatorLoginTask twice for the logged-in user: with the real token it must return that same
 * TwUser and log no failure, and with a corrupted token it must return null and log the failure
 * message under the "eltator" tag.
 */
package com.eltator.game.sdk.connect;

import static org.junit.Assert.*;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.TwSdkTestSupport;

import java.lang.reflect.Field;
import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EltatorLoginTaskTest {
    @Test
    public void theGameServerTakesTheLoggedInUserAndRefusesAWrongToken() throws Exception {
        // Stops early unless this host resolves to a loopback address.
        assertTrue(InetAddress.getByName("www.game-portal.example").isLoopbackAddress());
        TwSdkTestSupport.initSDK();
        TwSdkTestSupport.login("gameplayer");
        TwUser user = TWSDK.getInstance().getUser();
        assertSame(user, new EltatorLoginTask().execute().get());
        // Runs work queued on the main looper so any log line it writes is there before the check.
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowLog.getLogsForTag("eltator").stream().anyMatch(l -> l.msg.equals("登录游戏服失败")));

        Field token = TwUser.class.getDeclaredField("token");
        token.setAccessible(true);
        // Reflection reaches the private field; a token "abc" becomes "wrongabc".
        token.set(user, "wrong" + user.getToken());
        assertNull(new EltatorLoginTask().execute().get());
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("eltator").stream().anyMatch(l -> l.msg.equals("登录游戏服失败")));
    }
}
