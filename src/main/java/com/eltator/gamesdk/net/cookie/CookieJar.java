package com.eltator.gamesdk.net.cookie;

import java.util.LinkedHashMap;

/**
 * 保存的Cookie：名称 -> 值
 */
public class CookieJar extends LinkedHashMap<String, String> {
}
