package com.eltator.gamesdk.net.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

// gzip answers are read in every LoginServiceTest: the stand-in gzips answers over 64 bytes
@RunWith(RobolectricTestRunner.class)
public class HttpUtilityTest {
    private final HttpUtility http = new HttpUtility();

    @Test
    public void droppedConnectionGives444AndSilenceGives408() throws Exception {
        // one server drops every connection, the other never answers
        try (ServerSocket drop = new ServerSocket(0); ServerSocket silent = new ServerSocket(0)) {
            new Thread(() -> {
                try {
                    while (true) drop.accept().close();
                } catch (Exception ignored) {
                }
            }).start();
            HttpCallResult dropped = http.callHttpRequestAndResponse("http://127.0.0.1:" + drop.getLocalPort() + "/", "utf8",
                    "a=1", HttpUtility.HttpMethod.POST);
            assertEquals(HttpUtility.CALLRESULT_USER_ERROR, dropped.state);
            assertEquals("客户端调用服务的方法出错，" + dropped.result, http.getErrMsg(dropped));
            HttpCallResult timeout = http.callHttpRequestAndResponse("http://127.0.0.1:" + silent.getLocalPort() + "/", "utf8",
                    "a=1", HttpUtility.HttpMethod.POST, 300);
            assertEquals(HttpUtility.CALLRESULT_TIMEOUT, timeout.state);
            assertEquals("访问网络超时", timeout.result);
        }
    }
}
