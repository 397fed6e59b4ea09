package com.eltator.game.sdk.connect;

import static org.junit.Assert.*;

import com.eltator.gamesdk.TwSdkTestSupport;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EltatorLoginTaskTest {
    @Test
    public void logsFailureWhenTheGameServerDoesNotAnswer() throws Exception {
        assertTrue(InetAddress.getByName("www.game-portal.example").isLoopbackAddress());
        TwSdkTestSupport.initSDK();
        TwSdkTestSupport.login("p10");
        new EltatorLoginTask().execute();
        BooleanSupplier logged = () -> ShadowLog.getLogsForTag("eltator").stream().anyMatch(l -> l.msg.equals("登录游戏服失败"));
        TwSdkTestSupport.waitFor(logged);
        assertTrue(logged.getAsBoolean());
    }
}
