/*
 * Writes statistics events as one JSON line each to the SDK log file. The line holds result flag,
 * message, platform, openId, time elapsed since startTime, a real-time marker and optional
 * parameters. The report overloads sample by percentage before calling reportEvent, which always
 * writes.
 */
package com.tencent.ysdk.module.stat;

import com.tencent.ysdk.libware.file.FileLog;

import org.json.JSONObject;

import java.util.Map;
import java.util.Random;

/** 统计上报：事件（含耗时与自定义参数）写入 YSDK 日志文件，按采样率（百分比）抽样。 */
public class StatReporter {
    private static final Random random = new Random();

    public static void report(String event, int flag, String msg, int platform, String openId, Map params, long startTime, boolean isRealTime) {
        // Without a rate, 100 is used, so every event is written.
        report(event, flag, msg, platform, openId, params, startTime, isRealTime, 100);
    }

    public static void report(String event, int flag, String msg, int platform, String openId, Map params, long startTime, boolean isRealTime, int sampleRate) {
        // nextInt(100) returns 0 to 99, so a rate of 100 or more writes every event, 0 or less
        // writes none, and 30 writes about 30%.
        if (random.nextInt(100) < sampleRate) {
            reportEvent(event, flag, msg, platform, openId, params, startTime, isRealTime);
        }
    }

    public static void reportEvent(String event, int flag, String msg, int platform, String openId, Map params, long startTime, boolean isRealTime) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("flag", flag);
            json.put("msg", msg);
            json.put("platform", platform);
            json.put("openid", openId);
            // Cost is the time from startTime to now in milliseconds, so startTime must be the
            // event's start in System.currentTimeMillis units.
            json.put("cost", System.currentTimeMillis() - startTime);
            json.put("realtime", isRealTime);
            if (params != null) {
                // Converts the map to a JSON object.
                json.put("params", new JSONObject(params));
            }
        } catch (Exception e) {
            // After an error the partly filled object is still written on the next line.
            FileLog.error("YSDK_STAT", event + " " + e);
        }
        FileLog.info("YSDK_STAT", json.toString());
    }
}
