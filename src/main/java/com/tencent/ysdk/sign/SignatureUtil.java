/*
 * Joins app id, openid, timestamp and version with "&" (not in parameter order) and hashes the
 * text; a null openid becomes empty, for example "a&&t&v".
 */
package com.tencent.ysdk.sign;

import com.tencent.ysdk.libware.encrypt.HashUtil;

/** YSDK 后台请求签名：md5(appid + "&" + openid + "&" + timestamp + "&" + version) 的小写十六进制。 */
public class SignatureUtil {
    public static String createSignature(String timestamp, String appId, String openId, String version) {
        return HashUtil.hash(appId + "&" + (openId == null ? "" : openId) + "&" + timestamp + "&" + version);
    }
}
