/*
 * One shared instance sends every request through execute. execute stamps the time, opens a
 * connection with fixed timeouts, lets the request adjust it, writes any form body, then reads a
 * 200 body in full. Exactly one callback follows: onResponse with the bytes, or onError with one
 * of the three error codes.
 */
package com.tencent.ysdk.framework.request;

import com.tencent.ysdk.libware.file.FileLog;
import com.tencent.ysdk.libware.util.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 发送 ApiRequest：地址为 getFullUrl() + getUrlPath()（后者带 buildQuery 生成的公共参数），
 * params 不为空时以表单 POST 发送，否则 GET。submit 在后台线程发送，send 在当前线程发送；
 * 两者都在调用线程上拼地址，配置错误（如 appid）直接抛给调用方。
 */
public class RequestManager {
    public static final int ERROR_NETWORK = 100000;
    public static final int ERROR_TIMEOUT = 100101;
    public static final int ERROR_HTTP = 100102;
    private static final String TAG = "YSDK_REQUEST";
    private static volatile RequestManager instance;
    /**
     * A cached pool reuses idle threads or starts new ones, so concurrent submits are not queued
     * behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public void submit(final ApiRequest request) {
        final String url = request.getFullUrl() + request.getUrlPath();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(request, url);
            }
        });
    }

    public void send(ApiRequest request) {
        execute(request, request.getFullUrl() + request.getUrlPath());
    }

    private void execute(ApiRequest request, String url) {
        // Stamped before connecting, so it records when sending began even if the attempt fails.
        request.lastRequestTime = System.currentTimeMillis();
        FileLog.debug(TAG, "request: " + url);
        HttpURLConnection connection = null;
        int code = 0;
        byte[] body = null;
        String error = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // Runs before any body is written, because HttpURLConnection rejects new request
            // settings once it is connected.
            request.prepareConnection(connection);
            if (!request.params.isEmpty()) {
                StringBuilder form = new StringBuilder();
                for (Object o : request.params.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    // Keys are written as they are and values go through UrlUtil.encode; a null
                    // value is encoded as the text "null".
                    form.append(form.length() == 0 ? "" : "&").append(entry.getKey()).append("=")
                            .append(UrlUtil.encode(String.valueOf(entry.getValue())));
                }
                // Method and content type must be set before getOutputStream, which opens the
                // connection.
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            code = connection.getResponseCode();
            // Any status other than 200, even 204, becomes ERROR_HTTP, with the real status kept
            // only in the message text.
            if (code == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        data.write(buf, 0, n);
                    }
                }
                // An empty 200 body still gives a non-null empty array, so it goes to onResponse.
                body = data.toByteArray();
                FileLog.debug(TAG, "response: " + body.length + " bytes");
            } else {
                error = "http status " + code;
                code = ERROR_HTTP;
            }
        } catch (SocketTimeoutException e) {
            error = e.toString();
            code = ERROR_TIMEOUT;
        } catch (Exception e) {
            // Other failures, such as a malformed URL or an exception from prepareConnection, map
            // to ERROR_NETWORK.
            error = e.toString();
            code = ERROR_NETWORK;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Callbacks run on the thread that executed the request: a pool thread for submit, the
        // caller's thread for send.
        if (body != null) {
            request.callback.onResponse(code, body);
        } else {
            FileLog.error(TAG, "request failed " + code + ": " + error);
            request.callback.onError(code, error);
        }
    }
}
