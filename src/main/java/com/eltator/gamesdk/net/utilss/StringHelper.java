/*
 * Treats null, empty and whitespace-only strings as blank; isNotBlank is the negation.
 */
package com.eltator.gamesdk.net.utilss;

public class StringHelper {

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}
}
