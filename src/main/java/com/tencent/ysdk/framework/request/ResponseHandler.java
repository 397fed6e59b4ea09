/*
 * Receives a parsed response as an untyped Object, which the implementer casts.
 */
package com.tencent.ysdk.framework.request;

/** 业务层接收请求解析后的应答对象。 */
public interface ResponseHandler {
    void onResponse(Object response);
}
