/*
 * Resolves a resource id from a name like R.drawable.icon, taking type drawable and name icon; a
 * missing resource gives 0, and fewer than three parts throws.
 */
package com.eltator.game.sdk.utils;

import android.content.Context;

public class TWResourceHelper {

	/**
	 * 按 "R.类型.名称" 查找资源ID
	 */
	public static int getIdentifier(Context context, String name) {
		String[] parts = name.split("\\.");
		return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
	}
}
