/*
 * Linear membership test: a null array element throws, while a null value simply never matches.
 */
package com.eltator.game.sdk.utils;

public class TWArrays {

	public static boolean contain(String[] arrays, String value) {
		for (String s : arrays) {
			if (s.equals(value)) {
				return true;
			}
		}
		return false;
	}
}
