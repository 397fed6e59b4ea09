/*
 * Typed read access to the loaded Properties: missing strings return null, missing ints default to
 * 0 and booleans to false, and values are trimmed before parsing.
 */
package com.eltator.game.sdk;

import java.util.Properties;

/**
 * SDK配置文件(eltator_developer_config.properties)中的参数
 */
public class TWSDKParams {
	private final Properties configs;

	public TWSDKParams(Properties configs) {
		this.configs = configs;
	}

	public String getString(String key) {
		return configs.getProperty(key);
	}

	public int getInt(String key) {
		// A non-numeric value throws NumberFormatException; for example " 12 " parses to 12.
		return Integer.parseInt(configs.getProperty(key, "0").trim());
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(configs.getProperty(key, "false").trim());
	}
}
