/*
 * Reads manifest meta-data through TWHttpUtils, then runs a local echo server to check how httpGet
 * and httpPost encode a sorted parameter map and that a server error yields null.
 */
package com.eltator.game.sdk.utils;

import static org.junit.Assert.*;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class TWHttpUtilsTest {

    @Test
    public void readsMetaDataAndSendsGetQueryAndPostBody() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(1001, TWHttpUtils.getIntFromMateData(ctx, "ELTATOR_GAME_ID"));
        // A key absent from the meta-data reads as 0.
        assertEquals(0, TWHttpUtils.getIntFromMateData(ctx, "NO_SUCH_KEY"));
        assertEquals("eltator_app_key_1001", TWHttpUtils.getStringFromMateData(ctx, "ELTATOR_APP_KEY"));
        assertEquals("http://127.0.0.1:18765/pay", TWHttpUtils.getObjectFromMateData(ctx, "ELTATOR_PAY"));
        assertFalse(TWHttpUtils.getBooleanFromMateData(ctx, "H5GAME_ISX5WEBVIEW"));

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the raw query for GET and the body for POST, answering 500 on /fail, so both
        // calls can be compared with one expected string.
        server.createContext("/", ex -> {
            boolean post = "POST".equals(ex.getRequestMethod());
            byte[] body = post ? ex.getRequestBody().readAllBytes() : ex.getRequestURI().getRawQuery().getBytes();
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // TreeMap keeps keys sorted, so extension is sent before sign as the expected string
        // assumes.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("extension", "{\"openid\":\"o 1\"}");
        params.put("sign", TWEncryptUtils.md5("extension=o1"));
        // Form encoding: the space becomes + and the braces, quotes and colon are percent-escaped.
        String sent = "extension=%7B%22openid%22%3A%22o+1%22%7D&sign=" + TWEncryptUtils.md5("extension=o1");
        assertEquals(sent, TWHttpUtils.httpGet(base + "/get", params));
        assertEquals(sent, TWHttpUtils.httpPost(base + "/post", params));
        assertNull(TWHttpUtils.httpPost(base + "/fail", params));
        server.stop(0);
    }
}
