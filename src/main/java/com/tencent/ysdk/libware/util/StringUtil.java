/*
 * Treats null, empty and whitespace-only strings, such as "  ", as empty.
 */
package com.tencent.ysdk.libware.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
