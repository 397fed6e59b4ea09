/*
 * Builds the request for the message-box list at "/msgbox/msglist". The token and the ids of
 * messages already shown often enough go into the request parameters, and platform and openId go
 * into the URL query. A successful response sends its "msg_list" array to the handler. Failures
 * are only logged, so the handler is never called for them.
 */
package com.tencent.ysdk.module.msgbox.impl.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.request.ApiRequest;
import com.tencent.ysdk.framework.request.ResponseHandler;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.libware.util.ResultData;
import com.tencent.ysdk.module.msgbox.impl.MsgBoxModule;

/** 拉取消息盒子消息列表，shown_ids 为本地已展示够次数的消息id(以_分隔)，后台不再下发 */
public class MsgBoxRequest extends ApiRequest {
    private final ePlatform platform;
    private final String openId;
    private final ResponseHandler handler;

    public MsgBoxRequest(ePlatform platform, String openId, String token, String shownIds, ResponseHandler handler) {
        super("/msgbox/msglist");
        this.platform = platform;
        this.openId = openId;
        this.handler = handler;
        params.put("token", token);
        params.put("shown_ids", shownIds);
    }

    @Override
    protected String getUrlPath() {
        // substring(1) drops the first character of buildQuery's output and puts "?" in its place;
        // ShareImageRequest appends the same output after its own parameters, so that output
        // starts with a separator.
        return "?" + buildQuery(platform, openId).substring(1);
    }

    @Override
    protected void onResponse(int code, ResultData result) {
        // A missing "ret" counts as -1, so only an explicit 0 is treated as success; a missing
        // "msg_list" reaches the handler as null.
        if (result.optInt("ret", -1) == 0) {
            handler.onResponse(result.optJSONArray("msg_list"));
        } else {
            Logger.e(MsgBoxModule.TAG, "get msg list fail: " + result);
        }
    }

    @Override
    protected void onError(int code, String message) {
        // Transport errors are only logged, and the handler is not called.
        Logger.e(MsgBoxModule.TAG, "get msg list error " + code + ": " + message);
    }
}
