/*
 * URL-encodes a value as UTF-8, with null treated as an empty string.
 */
package com.tencent.ysdk.libware.util;

import java.net.URLEncoder;

public class UrlUtil {
    /** UTF-8 URL 编码，null 视为空串。 */
    public static String encode(String value) {
        try {
            // URLEncoder uses form encoding, so a space becomes + rather than %20.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
