/*
 * Lazily loads ysdk_conf.ini from assets into one shared Properties on first read, then serves
 * trimmed string values and boolean switches parsed from them.
 */
package com.tencent.ysdk.framework.config;

import android.content.Context;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.libware.file.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/** 读取 assets 下的 YSDK 配置文件（key=value，#开头为注释）。 */
public class Config {
    public static final String CONFIG_FILE = "ysdk_conf.ini";
    private static Properties props;

    private static synchronized Properties load() {
        if (props == null) {
            Properties p = new Properties();
            Context context = SdkCore.getInstance().getContext();
            // Before SdkCore.init the empty Properties is returned without caching, so a later
            // call retries once a context exists.
            if (context == null) {
                Logger.error("YSDK_CONFIG", "context is null, call YSDKApi.onCreate first");
                return p;
            }
            try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing or unreadable file is only logged, and the empty or partly read
                // Properties is still cached and never reread.
                Logger.error("YSDK_CONFIG", "read " + CONFIG_FILE + " failed: " + e);
            }
            props = p;
        }
        return props;
    }

    public static String readConfig(String key, String defaultValue) {
        String value = load().getProperty(key);
        // Values are trimmed, so "abc " returns "abc"; only an absent key yields the default.
        return value == null ? defaultValue : value.trim();
    }

    public static boolean isSwitchEnabled(String key, boolean defaultValue) {
        String value = readConfig(key, null);
        if (value == null || value.length() == 0) {
            return defaultValue;
        }
        // Only true or on in any case, or exactly 1, count as enabled; other text such as yes or 0
        // is false, while an empty value takes the default.
        return "true".equalsIgnoreCase(value) || "1".equals(value) || "on".equalsIgnoreCase(value);
    }
}
