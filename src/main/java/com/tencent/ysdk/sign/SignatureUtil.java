package com.tencent.ysdk.sign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** YSDK 后台请求签名：md5(appid + "&" + openid + "&" + timestamp + "&" + version) 的小写十六进制。 */
public class SignatureUtil {
    public static String createSignature(String timestamp, String appId, String openId, String version) throws Exception {
        String content = appId + "&" + (openId == null ? "" : openId) + "&" + timestamp + "&" + version;
        byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
