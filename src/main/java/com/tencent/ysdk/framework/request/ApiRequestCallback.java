/*
 * Adapter between RequestManager and one ApiRequest. A body that does not parse is turned into an
 * onError call with ERROR_HTTP, while transport errors pass through with their original code and
 * message.
 */
package com.tencent.ysdk.framework.request;

import com.tencent.ysdk.libware.file.FileLog;
import com.tencent.ysdk.libware.util.ResultData;

import java.nio.charset.StandardCharsets;

/** 把 HTTP 应答解析成 ResultData(JSON) 交给 ApiRequest.onResponse，失败交给 onError。 */
public class ApiRequestCallback implements RequestCallback {
    private final ApiRequest request;

    public ApiRequestCallback(ApiRequest request) {
        this.request = request;
    }

    @Override
    public void onResponse(int code, byte[] data) {
        // The raw bytes are stored before parsing, so they stay on the request even when parsing
        // fails.
        request.responseData = data;
        String body = new String(data, StandardCharsets.UTF_8);
        ResultData result;
        try {
            result = new ResultData(body);
        } catch (Exception e) {
            FileLog.error("YSDK_REQUEST", "bad response: " + body);
            request.onError(RequestManager.ERROR_HTTP, "bad response: " + e.getMessage());
            return;
        }
        request.onResponse(code, result);
    }

    @Override
    public void onError(int code, String message) {
        request.onError(code, message);
    }
}
