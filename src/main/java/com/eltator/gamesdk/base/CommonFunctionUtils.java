/*
 * Static helpers that read channel identifiers from the loaded SDK config, report the OS API
 * level, and recursively delete a directory's contents.
 */
package com.eltator.gamesdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.eltator.game.sdk.TWSDK;

import java.io.File;

/**
 * 公共方法：系统版本、渠道标识、日志目录清理
 */
public class CommonFunctionUtils {

	public static int getAPIVersion(Activity activity) {
		return Build.VERSION.SDK_INT;
	}

	// 渠道标识，来自SDK配置
	public static String getAgentId(Context context) {
		// These need TWApplication to have loaded the config; a missing key returns null.
		return TWSDK.getInstance().getSDKParams().getString("ELTATOR_AGENT_ID");
	}

	// 平台ID，来自SDK配置
	public static String getSiteId(Context context) {
		return TWSDK.getInstance().getSDKParams().getString("ELTATOR_SITE_ID");
	}

	// 渠道支持的方法，逗号分隔
	public static String getControlType(Context context) {
		return TWSDK.getInstance().getSDKParams().getString("ELTATOR_CONTROL_TYPE");
	}

	/**
	 * 删除目录下的文件
	 */
	public static void deleteSubFile(String path) {
		// listFiles is null for a missing path or a non-directory, in which case nothing is
		// deleted.
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Subdirectories are emptied first because File.delete fails on a non-empty
				// directory; the given directory itself is kept.
				deleteSubFile(f.getPath());
			}
			f.delete();
		}
	}
}
