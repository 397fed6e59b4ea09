/*
 * onResponse receives the raw body bytes; onError receives a numeric code and a message text.
 */
package com.tencent.ysdk.framework.request;

/** RequestManager 收到应答（或失败）后回调。 */
public interface RequestCallback {
    void onResponse(int code, byte[] data);

    void onError(int code, String message);
}
