/*
 * Calls HttpUtility against raw local sockets and a local HttpServer: a dropped connection must
 * give CALLRESULT_USER_ERROR, a server that never answers must give CALLRESULT_TIMEOUT, and
 * chunked bodies, plain or deflate-encoded, must be returned whole with their line breaks.
 */
package com.eltator.gamesdk.net.net;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;

// gzip answers are read in every LoginServiceTest: the stand-in gzips answers over 64 bytes
@RunWith(RobolectricTestRunner.class)
public class HttpUtilityTest {
    private final HttpUtility http = new HttpUtility();

    @Test
    public void droppedConnectionGives444AndSilenceGives408() throws Exception {
        // one server drops every connection, the other never answers
        try (ServerSocket drop = new ServerSocket(0); ServerSocket silent = new ServerSocket(0)) {
            // Accepts and closes each connection; the loop ends when try-with-resources closes the
            // socket and accept throws.
            new Thread(() -> {
                try {
                    while (true) drop.accept().close();
                } catch (Exception ignored) {
                }
            }).start();
            HttpCallResult dropped = http.callHttpRequestAndResponse("http://127.0.0.1:" + drop.getLocalPort() + "/", "utf8",
                    "a=1", HttpUtility.HttpMethod.POST);
            assertEquals(HttpUtility.CALLRESULT_USER_ERROR, dropped.state);
            // getErrMsg puts a fixed prefix before the result text.
            assertEquals("客户端调用服务的方法出错，" + dropped.result, http.getErrMsg(dropped));
            // The socket never accepts, but the OS backlog completes the TCP connect, so the call
            // waits on the response until the limit of 300 given in the fifth argument runs out.
            HttpCallResult timeout = http.callHttpRequestAndResponse("http://127.0.0.1:" + silent.getLocalPort() + "/", "utf8",
                    "a=1", HttpUtility.HttpMethod.POST, 300);
            assertEquals(HttpUtility.CALLRESULT_TIMEOUT, timeout.state);
            assertEquals("访问网络超时", timeout.result);
        }
    }

    @Test
    public void deflateAndChunkedMultiLineBodiesAreReadWhole() throws Exception {
        // The newlines check that the body is not read line by line with breaks dropped.
        String body = "{\"ret\":1,\n\"msg\":\"ok\"}\n";
        // a body without length (chunked), plain at /, deflated (which the request accepts) at /deflate
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean deflate = ex.getRequestURI().getPath().equals("/deflate");
            if (deflate) ex.getResponseHeaders().set("Content-Encoding", "deflate");
            // A length of 0 makes HttpServer send the body chunked.
            ex.sendResponseHeaders(200, 0);
            // Closing the stream finishes the deflate data and ends the chunked body.
            try (OutputStream out = deflate ? new DeflaterOutputStream(ex.getResponseBody()) : ex.getResponseBody()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals(body, http.callHttpRequestAndResponse(base + "/", "utf8", "a=1", HttpUtility.HttpMethod.POST).result);
            assertEquals(body, http.callHttpRequestAndResponse(base + "/deflate", "utf8", "a=1", HttpUtility.HttpMethod.POST).result);
        } finally {
            server.stop(0);
        }
    }
}
