/*
 * Wrapper that builds request signatures through the MD5 helper.
 */
package com.eltator.game.sdk.utils;

import com.eltator.gamesdk.net.utilss.MD5;

public class TWEncryptUtils {

	public static String md5(String text) {
		return MD5.getMD5String(text);
	}
}
